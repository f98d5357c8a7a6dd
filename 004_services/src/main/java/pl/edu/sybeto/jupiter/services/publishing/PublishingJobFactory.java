/*
 * Creates PublishingJob instances through the Spring application context, so each job is a new
 * prototype bean with its dependencies injected.
 */
package pl.edu.sybeto.jupiter.services.publishing;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessBean;

@Component
public class PublishingJobFactory {
    @Autowired
    private ApplicationContext context;

    /**
     * getBean with explicit arguments passes them to the job's constructor in the order listener,
     * documents, process.
     */
    public PublishingJob createJob(PublicationProcessListener listener,
            Collection<? extends BaseDocumentDataBean> documents, PublicationProcessBean publicationProcess) {
        return context.getBean(PublishingJob.class, listener, documents, publicationProcess);
    }

}
