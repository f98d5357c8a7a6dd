package pl.edu.sybeto.jupiter.services.api.publishing;

import java.util.Collection;

import org.springframework.data.domain.Page;

import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessBean;
import pl.edu.sybeto.jupiter.services.api.model.query.PublicationProcessQuery;

/**
 * Publishing documents to the library platform's store.
 */
public interface PublishingService {

    /**
     * One page of the processes the query matches, as Spring Data's Page gives it.
     */
    Page<PublicationProcessBean> findPublicationProcesses(PublicationProcessQuery query);

    /**
     * A single process by its database id.
     */
    PublicationProcessBean findPublicationProcessById(Long id);

    /**
     * Starts a publication process for the given documents of the given dataset.
     */
    PublicationProcessBean publishDocuments(String dataset, Collection<String> documentIdentifiers);

}
