// Stand-in for the library platform's ThrowingFunction (outside code, not served anywhere):
// a function that may throw a checked exception.
package pl.edu.sybeto.synat.application.commons;

@FunctionalInterface
public interface ThrowingFunction<T, R, E extends Exception> {

    R apply(T value) throws E;
}
