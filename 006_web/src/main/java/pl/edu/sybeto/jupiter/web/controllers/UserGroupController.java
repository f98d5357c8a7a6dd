/*
 * Administers databases and publishers: reading one by id, saving properties, locking and
 * unlocking, paged searches, the datasets a database may use and a publisher's documents. Every
 * endpoint delegates to the user group service. The only logic here is in the two lock toggles,
 * which fetch the current bean, flip its locked flag and save it back.
 */
package pl.edu.sybeto.jupiter.web.controllers;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import pl.edu.sybeto.jupiter.services.api.groups.JupiterUserGroupService;
import pl.edu.sybeto.jupiter.services.api.model.datasets.DatasetBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.groups.DatabaseBean;
import pl.edu.sybeto.jupiter.services.api.model.groups.DatabaseGroupReference;
import pl.edu.sybeto.jupiter.services.api.model.groups.PublisherBean;
import pl.edu.sybeto.jupiter.services.api.model.groups.UserGroupReference;
import pl.edu.sybeto.jupiter.services.api.model.query.PublisherDocumentsQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.UserGroupQuery;

@RestController
@RequestMapping(value = "/administration")
public class UserGroupController {

    @Autowired
    private JupiterUserGroupService userGroupService;

    /**
     * No HTTP method is given, so this mapping answers any method, as does the publisher lookup
     * below.
     */
    @RequestMapping("/database/get/{id}")
    public DatabaseBean getDatabase(@PathVariable Long id) {
        return userGroupService.fetchDatabaseById(id);
    }

    @RequestMapping("/publisher/get/{id}")
    public PublisherBean getPublisher(@PathVariable Long id) {
        return userGroupService.fetchPublisherById(id);
    }

    @RequestMapping(value = "/database/save", method = RequestMethod.POST)
    public DatabaseBean saveDatabase(@RequestBody DatabaseBean database) {
        return userGroupService.updateDatabaseProperties(database);
    }

    /**
     * The body is optional, so databaseId may be null; how null is handled is left to the service.
     */
    @RequestMapping(value = "/database/avalibleDatasets", method = RequestMethod.POST)
    public List<DatasetBean> findAvalibleDatasets(@RequestBody(required = false) Long databaseId) {
        return userGroupService.findAvalibleDatasets(databaseId);
    }

    @RequestMapping(value = "/publisher/save", method = RequestMethod.POST)
    public PublisherBean savePublisher(@RequestBody PublisherBean publisher) {
        return userGroupService.updatePublisherProperties(publisher);
    }

    @RequestMapping(value = "/database/toggleLock", method = RequestMethod.POST)
    public DatabaseBean toggleDatabaseLock(@RequestBody Long id) {
        DatabaseBean database = userGroupService.fetchDatabaseById(id);
        // Flips the stored value: a locked database becomes unlocked and an unlocked one becomes
        // locked.
        database.setLocked(!database.isLocked());
        return userGroupService.updateDatabaseProperties(database);
    }

    @RequestMapping(value = "/publisher/toggleLock", method = RequestMethod.POST)
    public PublisherBean togglePublisherLock(@RequestBody Long id) {
        // Same fetch, flip and save sequence as the database toggle, for a publisher.
        PublisherBean publisher = userGroupService.fetchPublisherById(id);
        publisher.setLocked(!publisher.isLocked());
        return userGroupService.updatePublisherProperties(publisher);
    }

    @RequestMapping(value = "/database/find", method = RequestMethod.POST)
    public Page<DatabaseGroupReference> findDatabases(@RequestBody UserGroupQuery query) {
        return userGroupService.fetchDatabases(query);
    }

    @RequestMapping(value = "/publisher/find", method = RequestMethod.POST)
    public Page<UserGroupReference> findPublishers(@RequestBody UserGroupQuery query) {
        return userGroupService.fetchPublishers(query);
    }

    @RequestMapping(value = "/group/find", method = RequestMethod.POST)
    public Page<UserGroupReference> findGroup(@RequestBody UserGroupQuery query) {
        // Unlike the two searches above, the path here does not name databases or publishers; the
        // service's findGroups decides which groups match.
        return userGroupService.findGroups(query);
    }

    @RequestMapping(value = "/publisher/documents", method = RequestMethod.POST)
    public Page<DocumentReferenceBean> findPublishers(@RequestBody PublisherDocumentsQuery query) {
        return userGroupService.fetchPublisherDocuments(query);
    }
}
