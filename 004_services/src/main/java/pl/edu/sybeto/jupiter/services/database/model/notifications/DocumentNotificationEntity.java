/*
 * Base mapping for notifications tied to one archive document. It adds a lazily loaded many-to-one
 * link, kept in the ARCHIVE_DOCUMENT_ID column of the single shared notification table. The
 * subclasses shown here add only a discriminator value on top of it.
 */
package pl.edu.sybeto.jupiter.services.database.model.notifications;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import pl.edu.sybeto.jupiter.services.database.model.documents.ArchiveDocumentEntity;

/**
 * Base class for all notifications with reference to Archive Document
 *
 */

@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
public abstract class DocumentNotificationEntity extends NotificationEntity {

    /**
     * For serialization
     */
    private static final long serialVersionUID = 7548949616294078985L;

    /**
     * Related document
     */
    @JoinColumn(name = "ARCHIVE_DOCUMENT_ID")
    @ManyToOne(fetch = FetchType.LAZY)
    private ArchiveDocumentEntity document;

    /**
     * The document is fetched lazily, so this may return an uninitialized proxy that loads on
     * first access and needs an open persistence context then.
     */
    public ArchiveDocumentEntity getDocument() {
        return document;
    }

    /**
     * Only the link is changed; the document must already be managed or persisted for the foreign
     * key to be written.
     */
    public void setDocument(ArchiveDocumentEntity document) {
        this.document = document;
    }

}
