package pl.edu.sybeto.jupiter.services.api.model.documents;

/**
 * An attachment reference that carries its bytes, e.g. an uploaded file not yet stored.
 */
public class ResolvedDocumentAttachmentBean extends DocumentAttachmentBean {

    private static final long serialVersionUID = 1360937180547282669L;

    /**
     * The array is stored and returned as given, not copied, and it is serialized with the bean.
     */
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

}
