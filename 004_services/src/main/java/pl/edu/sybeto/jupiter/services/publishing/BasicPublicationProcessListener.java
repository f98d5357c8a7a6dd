/*
 * A simpler listener that logs each change and persists the process. On error it persists the
 * process and then fails with a service exception.
 */
package pl.edu.sybeto.jupiter.services.publishing;

import java.util.Collection;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessBean;
import pl.edu.sybeto.jupiter.services.api.model.exceptions.GeneralServiceException;

/**
 * Registered under the name basicListener, so it is chosen only where that name is requested; the
 * primary async listener wins unqualified injection.
 */
@Component("basicListener")
public class BasicPublicationProcessListener implements PublicationProcessListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(BasicPublicationProcessListener.class);

    @Autowired
    private TransactionalPublishingService publishingService;

    @Override
    public void onChange(PublicationProcessBean process, Collection<? extends BaseDocumentDataBean> documents) {
        LOGGER.info("Received change for process: " + ToStringBuilder.reflectionToString(process));
        publishingService.updatePublicationProcess(process);
    }

    /**
     * The process is saved before the throw. When PublishingJob calls this from its error handler,
     * the GeneralServiceException escapes call() instead of the process being returned.
     */
    @Override
    public void onError(PublicationProcessBean process, Collection<? extends BaseDocumentDataBean> documents, Throwable exception) {
        LOGGER.warn("Unsuccessful export: ", exception);
        publishingService.updatePublicationProcess(process);
        throw new GeneralServiceException("Couldn't export documents within process: "+ToStringBuilder.reflectionToString(process));
    }

}
