// Stand-in for the library platform's ThrowingConsumer (outside code, not served anywhere):
// a consumer that may throw a checked exception.
package pl.edu.sybeto.synat.application.commons;

@FunctionalInterface
public interface ThrowingConsumer<T, E extends Exception> {

    void accept(T value) throws E;
}
