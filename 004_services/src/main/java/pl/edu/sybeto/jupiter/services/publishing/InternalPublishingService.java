/*
 * Extends the public publishing service with an internal entry point that blocks until the
 * publication process ends and returns its final bean.
 */
package pl.edu.sybeto.jupiter.services.publishing;

import java.util.Collection;

import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessBean;
import pl.edu.sybeto.jupiter.services.api.publishing.PublishingService;

public interface InternalPublishingService extends PublishingService {

    /**
     * This method is synchronous, it ends when publication process ends.
     */
    PublicationProcessBean publishDocumentsSynchronous(String dataset, Collection<CurrentDocumentBean> documents);
}
