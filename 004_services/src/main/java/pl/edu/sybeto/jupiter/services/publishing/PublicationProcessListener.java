package pl.edu.sybeto.jupiter.services.publishing;

import java.util.Collection;

import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessBean;

/**
 * Callbacks invoked by a publishing job as its process moves between states or fails.
 */
public interface PublicationProcessListener {

    /**
     * This method will be executed when publication process state changes.
     */
    void onChange(PublicationProcessBean process, Collection<? extends BaseDocumentDataBean> documents);

    /**
     * This method will be executed when publication process throws exception.
     */
    void onError(PublicationProcessBean process, Collection<? extends BaseDocumentDataBean> documents, Throwable exception);

}
