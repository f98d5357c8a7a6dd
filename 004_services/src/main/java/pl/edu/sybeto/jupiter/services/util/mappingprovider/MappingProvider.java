/*
 * Looks up the single supporter that handles a given input value.
 */
package pl.edu.sybeto.jupiter.services.util.mappingprovider;

public interface MappingProvider<V, T extends Supporter<V>> {

    T provide(V input);
}
