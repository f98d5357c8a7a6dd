/*
 * Notification stored in the shared notification table under TYPE value PUBLISHING_FINISHED. It
 * links through the PROCESS_ID column to the publication process whose completion it reports. That
 * link is many-to-one and lazily fetched, so many notifications may point at one process.
 */
package pl.edu.sybeto.jupiter.services.database.model.notifications;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import pl.edu.sybeto.jupiter.services.database.model.documents.PublicationProcessEntity;

/**
 * Represents notification send when publication process is finished
 *
 */
@Entity
@DiscriminatorValue("PUBLISHING_FINISHED")
public class PublishingFinishedNotificationEntity extends NotificationEntity {

    /**
     * For serialization
     */
    private static final long serialVersionUID = 8438861305523170035L;

    /**
     * Related publication process
     */
    @JoinColumn(name = "PROCESS_ID")
    @ManyToOne(fetch = FetchType.LAZY)
    private PublicationProcessEntity publicationProcess;


    /**
     * Only the foreign key is set from this reference; the process must be managed or persisted
     * when the notification is flushed.
     */
    public void setPublicationProcess(PublicationProcessEntity publicationProcess) {
        this.publicationProcess = publicationProcess;
    }

    /**
     * May return an uninitialized lazy proxy, or null when PROCESS_ID is empty.
     */
    public PublicationProcessEntity getPublicationProcess() {
        return publicationProcess;
    }
}
