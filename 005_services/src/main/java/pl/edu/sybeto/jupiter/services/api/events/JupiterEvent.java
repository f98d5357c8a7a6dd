package pl.edu.sybeto.jupiter.services.api.events;

import org.springframework.context.ApplicationEvent;

/**
 * Base of the program's application events; TransactionLifecycleManager publishes them after
 * the transaction commits.
 */
public abstract class JupiterEvent extends ApplicationEvent {

    /**
     * EventObject is Serializable; this fixed number keeps compatible serialized forms readable.
     */
    private static final long serialVersionUID = -7102964003574838457L;

    public JupiterEvent(Object source) {
        super(source);
    }

}
