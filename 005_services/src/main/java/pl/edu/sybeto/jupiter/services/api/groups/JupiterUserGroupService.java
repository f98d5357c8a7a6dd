/*
 * Reads databases and publishers by numeric id or by paged query, saves their properties, and
 * pages through a publisher's documents.
 */
package pl.edu.sybeto.jupiter.services.api.groups;

import java.util.List;

import org.springframework.data.domain.Page;

import pl.edu.sybeto.jupiter.services.api.model.datasets.DatasetBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.groups.DatabaseBean;
import pl.edu.sybeto.jupiter.services.api.model.groups.DatabaseGroupReference;
import pl.edu.sybeto.jupiter.services.api.model.groups.PublisherBean;
import pl.edu.sybeto.jupiter.services.api.model.groups.UserGroupReference;
import pl.edu.sybeto.jupiter.services.api.model.query.PublisherDocumentsQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.UserGroupQuery;

/**
 * User groups: databases and publishers.
 */
public interface JupiterUserGroupService {

    DatabaseBean fetchDatabaseById(Long id);

    PublisherBean fetchPublisherById(Long id);

    /**
     * Databases come back as DatabaseGroupReference pages, and publishers as plain
     * UserGroupReference pages.
     */
    Page<DatabaseGroupReference> fetchDatabases(UserGroupQuery query);

    Page<UserGroupReference> fetchPublishers(UserGroupQuery query);

    /**
     * Takes the same query type as the two lists above and returns plain group references.
     */
    Page<UserGroupReference> findGroups(UserGroupQuery query);

    /**
     * @return the datasets no database holds, but the given database's own
     */
    List<DatasetBean> findAvalibleDatasets(Long databaseId);

    /**
     * Returns the bean for the database after the update.
     */
    DatabaseBean updateDatabaseProperties(DatabaseBean database);

    /**
     * Returns the bean for the publisher after the update.
     */
    PublisherBean updatePublisherProperties(PublisherBean publisher);

    /**
     * Which publisher's documents are returned, and how they are paged, both come from the query.
     */
    Page<DocumentReferenceBean> fetchPublisherDocuments(PublisherDocumentsQuery query);

}
