package pl.edu.sybeto.jupiter.services.api.events;

import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;

/**
 * A document was saved, confirmed, published or removed; the event carries its reference.
 */
public class DocumentChangedEvent extends JupiterEvent {

    private static final long serialVersionUID = 2470417961683960125L;

    public DocumentChangedEvent(DocumentReferenceBean document) {
        super(document);
    }

    /**
     * The cast holds because the only constructor takes a DocumentReferenceBean.
     */
    public DocumentReferenceBean getDocument() {
        return (DocumentReferenceBean) getSource();
    }

}
