package pl.edu.sybeto.jupiter.services.fulltext;

import org.springframework.context.ApplicationEvent;

/**
 * Asks for the fulltext of a dataset or of a document to be initialized (imported again); the
 * subclass tells which of the two the identifier names.
 */
public abstract class InitializeFulltextEvent extends ApplicationEvent {

    /**
     * ApplicationEvent is Serializable, so the id is fixed to keep the serialized form stable.
     */
    private static final long serialVersionUID = -2830937364735563428L;

    /**
     * A dataset name or a document id, as the subclass says.
     */
    private final String identifier;

    public InitializeFulltextEvent(Object source, String identifier) {
        super(source);
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

}
