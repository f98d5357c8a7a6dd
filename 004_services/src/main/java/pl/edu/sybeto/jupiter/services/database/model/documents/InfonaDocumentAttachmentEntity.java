package pl.edu.sybeto.jupiter.services.database.model.documents;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Attachment whose content stays in the platform's store; only the reference is kept here.
 */
@Entity
@DiscriminatorValue("INFONA")
public class InfonaDocumentAttachmentEntity extends DocumentAttachmentEntity {

    /**
     * Rows whose ORGIN is INFONA load as this type, which maps no DATA column.
     */
    private static final long serialVersionUID = -5305520941893734022L;
}
