/*
 * Application event carrying the publication process bean, published when a process finishes with
 * either success or failure.
 */
package pl.edu.sybeto.jupiter.services.publishing;

import pl.edu.sybeto.jupiter.services.api.events.JupiterEvent;
import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessBean;

/**
 * Event, which indicates that publishing process has finished (either successfully, or not)
 *
 */
public class PublishingProcessFinishedEvent extends JupiterEvent {

    private static final long serialVersionUID = 3388957552193909527L;

    public PublishingProcessFinishedEvent(PublicationProcessBean source) {
        super(source);
    }

    /**
     * Narrows the inherited source to the publication process bean given to the constructor, so
     * callers avoid a cast.
     */
    @Override
    public PublicationProcessBean getSource() {
        return (PublicationProcessBean) super.getSource();
    }
}
