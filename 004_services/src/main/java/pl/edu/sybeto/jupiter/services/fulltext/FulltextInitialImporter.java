package pl.edu.sybeto.jupiter.services.fulltext;

import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.ApplicationListener;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.fulltext.AffiliationFulltextService;
import pl.edu.sybeto.jupiter.services.api.fulltext.AuthorFulltextService;
import pl.edu.sybeto.jupiter.services.api.groups.JupiterUserGroupService;
import pl.edu.sybeto.jupiter.services.api.model.groups.DatabaseGroupReference;
import pl.edu.sybeto.jupiter.services.api.model.query.UserGroupQuery;
import pl.edu.sybeto.jupiter.services.api.user.security.Authenticated;
import pl.edu.sybeto.jupiter.services.async.AsyncJobRunner;

/**
 * Search fulltext initializer. Initiate search fulltext import.
 * 
 * 1. On {@link InitializeFulltextAllEvent}, gathers dataset ids available in system
 *    and publishes {@link InitializeFulltextDatasetEvent} for each of them
 * 2. If {@link InitializeFulltextDatasetEvent} gathered, launch initial import for the dataset
 * 3. If {@link InitializeFulltextDocumentEvent} gathered, launch initial import for the document
 */
@Component
public class FulltextInitialImporter implements SmartInitializingSingleton, ApplicationListener<InitializeFulltextEvent> {

    /** Whether to initialize fulltext for all datasets at startup when it is empty */
    @Value("${jupiter.fulltext.import.initialize}")
    private boolean initialize;

    @Autowired
    private JupiterUserGroupService userGroupService;

    @Autowired
    private ApplicationContext context;

    @Autowired
    private AsyncJobRunner runner;

    @Autowired
    private AffiliationFulltextService affiliationFulltextService;

    @Autowired
    private AuthorFulltextService authorFulltextService;

    @Autowired
    private ApplicationEventPublisher eventPublisher;

    @Override
    public void afterSingletonsInstantiated() {
        if (!initialize) {
            return;
        }
        // The full import runs when either index is empty, even if the other already holds data.
        if (affiliationFulltextService.isEmpty() || authorFulltextService.isEmpty()) {
            // Published once every singleton exists: published while this bean is initialized, it
            // would make the bean a listener beside its proxy (which the @Authenticated role needs).
            eventPublisher.publishEvent(new InitializeFulltextAllEvent(this));
        }
    }

    @Override
    @Authenticated(role = "ROLE_SUPER_ADMIN")
    public void onApplicationEvent(InitializeFulltextEvent event) {
        // The "all" event only fans out one dataset event per database and starts no import
        // itself.
        if (event instanceof InitializeFulltextAllEvent) {
            UserGroupQuery query = new UserGroupQuery();
            query.setPageNo(0);
            // Page size Integer.MAX_VALUE fetches every database in one page.
            query.setPageSize(Integer.MAX_VALUE);
            Page<DatabaseGroupReference> references = userGroupService.fetchDatabases(query);
            for (DatabaseGroupReference database : references.getContent()) {
                eventPublisher.publishEvent(new InitializeFulltextDatasetEvent(this, database.getDataset()));
            }
            return;
        }
        // Dataset and document events each get a new prototype import built with the event as its
        // constructor argument.
        AsyncFulltextImport callable = context.getBean(AsyncFulltextImport.class, event);
        // The import runs asynchronously, so this listener returns before any data is indexed.
        runner.execute(callable);
    }

}
