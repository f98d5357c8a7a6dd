/*
 * Intercepts request bodies that cannot be read as HTTP messages, logs each at warn level with its
 * stack trace, and rethrows the same exception.
 */
package pl.edu.sybeto.jupiter.web.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

@ControllerAdvice
public class GlobalControllerExceptionHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(GlobalControllerExceptionHandler.class);

    public GlobalControllerExceptionHandler() {
    }

    @ExceptionHandler(HttpMessageNotReadableException.class)
    public void handleMessageNotReadable(HttpMessageNotReadableException e) {
        LOGGER.warn("HttpMessageNotReadableException", e);
        // Rethrowing leaves the exception itself unchanged; this handler only adds the log entry.
        throw e;
    }
}
