package pl.edu.sybeto.jupiter.services.api.storage.attachments;

/**
 * Attachments the program stores itself.
 */
public interface AttachmentsService {

    /**
     * @return whether an attachment with the given location is stored by the program
     */
    boolean isAttachmentStored(String location);

}
