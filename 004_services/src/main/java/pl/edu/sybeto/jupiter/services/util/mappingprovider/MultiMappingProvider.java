/*
 * Looks up every supporter that handles a given input value.
 */
package pl.edu.sybeto.jupiter.services.util.mappingprovider;

import java.util.Collection;

public interface MultiMappingProvider<V, T extends Supporter<V>> {

    Collection<T> provide(V input);
}
