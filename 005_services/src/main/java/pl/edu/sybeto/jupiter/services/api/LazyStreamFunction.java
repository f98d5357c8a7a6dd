package pl.edu.sybeto.jupiter.services.api;

import java.io.IOException;
import java.io.InputStream;

import pl.edu.sybeto.synat.application.commons.ThrowingFunction;

/**
 * Data read only when needed: applying it opens the stream, hands it to the given function and
 * closes it when the function returns.
 *
 * @param <O> what the function makes of the stream
 */
@FunctionalInterface
public interface LazyStreamFunction<O> {

    /**
     * The stream is open only while the function runs, so it must not be kept past its return.
     */
    O apply(ThrowingFunction<InputStream, O, IOException> function) throws IOException;

}
