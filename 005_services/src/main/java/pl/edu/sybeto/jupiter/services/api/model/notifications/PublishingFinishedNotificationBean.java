/*
 * Notification tied to a publication process; the constructor sets the type to
 * PUBLISHING_FINISHED. The process stays null until setPublicationProcess is called. Unlike the
 * document notifications, this class extends the base notification bean directly.
 */
package pl.edu.sybeto.jupiter.services.api.model.notifications;

import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessBean;

public class PublishingFinishedNotificationBean extends NotificationReferenceBean {

    private static final long serialVersionUID = -5034023375179526132L;

    private PublicationProcessBean publicationProcess;

    public void setPublicationProcess(PublicationProcessBean publicationProcess) {
        this.publicationProcess = publicationProcess;
    }

    public PublicationProcessBean getPublicationProcess() {
        return publicationProcess;
    }

    public PublishingFinishedNotificationBean() {
        setType(NotificationType.PUBLISHING_FINISHED);
    }
}
