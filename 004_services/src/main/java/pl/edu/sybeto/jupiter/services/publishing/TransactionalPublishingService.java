/*
 * Persistence-side operations on publication process records: creating one for a dataset, looking
 * one up by id or by query, and updating an existing one.
 */
package pl.edu.sybeto.jupiter.services.publishing;

import org.springframework.data.domain.Page;

import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessBean;
import pl.edu.sybeto.jupiter.services.api.model.query.PublicationProcessQuery;

public interface TransactionalPublishingService {

    /**
     * Only update and flush operation.
     */
    PublicationProcessBean updatePublicationProcess(PublicationProcessBean processBean);

    PublicationProcessBean findById(Long id);

    PublicationProcessBean createPublicationProcess(String datasetName);


    Page<PublicationProcessBean> find(PublicationProcessQuery query);
}
