/*
 * Lets a component report whether it handles a given input value.
 */
package pl.edu.sybeto.jupiter.services.util.mappingprovider;

public interface Supporter<T> {

    boolean supports(T type);
}
