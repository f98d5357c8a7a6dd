package pl.edu.sybeto.jupiter.services.api.model.exceptions;

import org.springframework.orm.ObjectOptimisticLockingFailureException;

/**
 * Thrown when an object is saved from a version older than the stored one.
 */
public class JupiterOptimisticLockException extends ObjectOptimisticLockingFailureException {

    private static final long serialVersionUID = -1750240186339282384L;

    public JupiterOptimisticLockException(Class<?> persistentClass, Object identifier) {
        // Extending Spring's exception lets code that catches optimistic-lock failures handle this
        // one as well.
        super(persistentClass, identifier);
    }

}
