// Stand-in for the library platform's TransformationException (outside code, not served anywhere):
// a failure to read or write metadata; the message takes "{}" placeholders for the arguments.
package pl.edu.sybeto.model.transformers;

import org.slf4j.helpers.MessageFormatter;

public class TransformationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TransformationException(Throwable cause, String message, Object... args) {
        super(MessageFormatter.arrayFormat(message, args).getMessage(), cause);
    }
}
