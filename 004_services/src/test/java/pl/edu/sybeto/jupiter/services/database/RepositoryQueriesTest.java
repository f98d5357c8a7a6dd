/*
 * Builds one graph of entities in a transaction, flushes and clears it, then runs each repository
 * query against it and checks what comes back. Entities are persisted in batches so that each
 * row's referenced rows already exist. Because the test class is @Transactional, everything is
 * rolled back after the test.
 */
package pl.edu.sybeto.jupiter.services.database;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Date;

import javax.persistence.EntityManager;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentSource;
import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.DatabaseTestConfiguration;
import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessState;
import pl.edu.sybeto.jupiter.services.api.model.security.Role;
import pl.edu.sybeto.jupiter.services.api.model.statemachine.WorkflowType;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;
import pl.edu.sybeto.jupiter.services.database.model.documents.ArchiveDocumentEntity;
import pl.edu.sybeto.jupiter.services.database.model.documents.BaseDocumentEntity;
import pl.edu.sybeto.jupiter.services.database.model.documents.CurrentDocumentEntity;
import pl.edu.sybeto.jupiter.services.database.model.documents.InfonaDocumentAttachmentEntity;
import pl.edu.sybeto.jupiter.services.database.model.documents.JupiterDocumentAttachmentEntity;
import pl.edu.sybeto.jupiter.services.database.model.documents.PublicationProcessEntity;
import pl.edu.sybeto.jupiter.services.database.model.fulltext.AffiliationEntity;
import pl.edu.sybeto.jupiter.services.database.model.fulltext.AuthorAttributeEntity;
import pl.edu.sybeto.jupiter.services.database.model.fulltext.AuthorEntity;
import pl.edu.sybeto.jupiter.services.database.model.fulltext.AuthorIdEntity;
import pl.edu.sybeto.jupiter.services.database.model.fulltext.InstitutionEntity;
import pl.edu.sybeto.jupiter.services.database.model.fulltext.KeyValueEntity;
import pl.edu.sybeto.jupiter.services.database.model.groups.DatabaseEntity;
import pl.edu.sybeto.jupiter.services.database.model.groups.PublisherEntity;
import pl.edu.sybeto.jupiter.services.database.model.hierarchy.HierarchyElementEntity;
import pl.edu.sybeto.jupiter.services.database.model.hierarchy.HierarchyEntity;
import pl.edu.sybeto.jupiter.services.database.model.notifications.ConfirmationRequiredNotificationEntity;
import pl.edu.sybeto.jupiter.services.database.model.notifications.PublishingFinishedNotificationEntity;
import pl.edu.sybeto.jupiter.services.database.model.numbering.TypeNumberingTemplateEntity;
import pl.edu.sybeto.jupiter.services.database.model.security.UserEntity;
import pl.edu.sybeto.jupiter.services.database.model.security.UserRoleEntity;
import pl.edu.sybeto.jupiter.services.database.repositories.AffiliationRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.ArchiveDocumentRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.AuthorRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.BaseDocumentRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.CurrentDocumentRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.InstitutionRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.JupiterDocumentAttachmentRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.JupiterUserGroupRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.JupiterUserRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.KeyValueRepository;

/**
 * Every query of the repositories, on a database holding a journal with two versions and the
 * groups, users, notifications and fulltext entries around it.
 */
@SpringBootTest(classes = DatabaseTestConfiguration.class)
@Transactional
class RepositoryQueriesTest {

    /**
     * Used to persist, flush and clear directly, instead of saving through the repositories under
     * test.
     */
    @Autowired
    private EntityManager entityManager;
    @Autowired
    private BaseDocumentRepository baseDocuments;
    @Autowired
    private ArchiveDocumentRepository archiveDocuments;
    @Autowired
    private CurrentDocumentRepository currentDocuments;
    @Autowired
    private JupiterDocumentAttachmentRepository attachments;
    @Autowired
    private JupiterUserGroupRepository groups;
    @Autowired
    private JupiterUserRepository users;
    @Autowired
    private AffiliationRepository affiliations;
    @Autowired
    private AuthorRepository authors;
    @Autowired
    private InstitutionRepository institutions;
    @Autowired
    private KeyValueRepository keyValues;

    @Test
    void eachQueryFindsItsEntities() {
        HierarchyEntity hierarchy = new HierarchyEntity();
        hierarchy.setName("Journal");
        HierarchyElementEntity level = new HierarchyElementEntity();
        level.setDocumentType(DocumentType.JOURNAL_JOURNAL);
        level.setHierarchy(hierarchy);
        // Both sides of the link are set. The hierarchy query later expects exactly this one
        // element after the reload.
        hierarchy.getElements().add(level);
        DatabaseEntity database = new DatabaseEntity();
        database.setName("Database");
        database.setDataset("dataset");
        database.setWorkflowType(WorkflowType.FULL);
        database.setHierarchy(hierarchy);
        PublisherEntity publisher = new PublisherEntity();
        publisher.setName("Publisher");
        // Publisher and user name documents by identifier string, not by entity reference.
        publisher.getDocuments().add("journal");
        UserEntity user = new UserEntity();
        user.setUsername("editor@example.org");
        user.setGroup(database);
        user.getDocuments().add("journal");
        UserRoleEntity role = new UserRoleEntity();
        role.setRole(Role.ROLE_DATABASE_EDITOR);
        role.setUser(user);
        // Neither the role nor the hierarchy level is persisted on its own. The later assertions
        // find them only if saving the user and the hierarchy saves them too.
        user.getRoles().add(role);
        persist(hierarchy, database, publisher, user);

        BaseDocumentEntity base = new BaseDocumentEntity();
        base.setIdentifier("journal");
        base.setType(DocumentType.JOURNAL_JOURNAL);
        base.setDatabase(database);
        base.setSource(DocumentSource.INFONA);
        // Two archive copies of one base document: a synced published one and an unsynced edited
        // one.
        ArchiveDocumentEntity published = archive(base, user, DocumentState.PUBLISHED, true);
        ArchiveDocumentEntity edited = archive(base, user, DocumentState.EDITED, false);
        // The edited copy reuses the published copy's BWMeta content.
        edited.setBwmeta(published.getBwmeta());
        // The base's current copy and the current entry both point at the edited copy, which the
        // findByIdentifier checks rely on.
        base.setCurrent(edited);
        CurrentDocumentEntity current = new CurrentDocumentEntity();
        current.setArchive(edited);
        JupiterDocumentAttachmentEntity cover = new JupiterDocumentAttachmentEntity();
        cover.setLocation("cover.png");
        cover.setData(new byte[] { 1, 2 });
        // An Infona attachment with a location but no data. The Jupiter attachment repository must
        // not find it.
        InfonaDocumentAttachmentEntity fulltext = new InfonaDocumentAttachmentEntity();
        fulltext.setLocation("fulltext.pdf");
        current.getAttachments().add(cover);
        current.getAttachments().add(fulltext);
        TypeNumberingTemplateEntity template = new TypeNumberingTemplateEntity();
        template.setType(DocumentType.JOURNAL_VOLUME);
        template.setTemplate("{year}");
        base.getNumbering().add(template);
        // Both sides of the numbering link are set, so the base's numbering holds the template
        // after the reload.
        template.getTopLevelDocuments().add(base);
        PublicationProcessEntity process = new PublicationProcessEntity();
        process.setUser(user);
        process.setDatabase(database);
        process.setState(PublicationProcessState.FINISHED);
        published.setPublishEvent(process);
        // Template and process go in before the archive copy that points at the process, and the
        // current entry goes in after the edited copy it references.
        persist(template, process, published, edited, current);

        ConfirmationRequiredNotificationEntity confirmation = new ConfirmationRequiredNotificationEntity();
        confirmation.setDocument(edited);
        confirmation.setTargetUser(user);
        confirmation.setDate(new Date());
        PublishingFinishedNotificationEntity finished = new PublishingFinishedNotificationEntity();
        finished.setPublicationProcess(process);
        finished.setTargetUser(user);
        finished.setDate(new Date());
        finished.getSourceUsers().add(user);

        AffiliationEntity affiliation = new AffiliationEntity();
        affiliation.setDatabase(database);
        affiliation.setName("University of Warsaw");
        AuthorEntity author = new AuthorEntity();
        author.setDatabase(database);
        author.setSurname("Kowalski");
        author.setAffiliations(java.util.Collections.singleton(affiliation));
        author.getIds().add(keyValue(new AuthorIdEntity(), author, "orcid"));
        author.getAttributes().add(keyValue(new AuthorAttributeEntity(), author, "orcid"));
        InstitutionEntity institution = new InstitutionEntity();
        institution.setDatabase(database);
        institution.setName("Faculty of Physics");
        persist(confirmation, finished, affiliation, author, institution);
        // flush writes every pending insert, and clear detaches all instances, so the queries
        // below load rows from the database rather than returning the objects built above.
        entityManager.flush();
        entityManager.clear();

        CurrentDocumentEntity foundCurrent = currentDocuments.findByIdentifier("journal");
        assertThat(foundCurrent.getArchive().getId()).isEqualTo(edited.getId());
        // Follows the link from the archive copy back to the current entry, checking both
        // directions of that mapping.
        assertThat(foundCurrent.getArchive().getCurrent().getId()).isEqualTo(current.getId());
        // Attachments come back in the order they were added: cover first, then fulltext.
        assertThat(foundCurrent.getAttachments()).extracting("location").containsExactly("cover.png", "fulltext.pdf");
        // An unknown identifier yields null, not an exception.
        assertThat(currentDocuments.findByIdentifier("volume")).isNull();

        BaseDocumentEntity foundBase = baseDocuments.findByIdentifier("journal");
        assertThat(foundBase.getCurrent().getId()).isEqualTo(edited.getId());
        assertThat(foundBase.getNumbering()).extracting("template").containsExactly("{year}");

        // One row per page, sorted by id descending. The total counts both copies, but the content
        // holds only the highest id, which the test expects to be the edited copy, persisted after
        // the published one.
        Page<ArchiveDocumentEntity> history = archiveDocuments.findByIdentifier("journal", PageRequest.of(0, 1, Sort.Direction.DESC, "id"));
        assertThat(history.getTotalElements()).isEqualTo(2);
        assertThat(history.getContent()).extracting("id").containsExactly(edited.getId());
        // Of the two copies only the published one is synced, so its publish event is the process.
        assertThat(archiveDocuments.findSyncedEntity("journal").getPublishEvent().getId()).isEqualTo(process.getId());

        assertThat(attachments.findByLocation("cover.png").get().getData()).containsExactly(1, 2);
        // fulltext.pdf is an Infona attachment, so the Jupiter attachment repository finds nothing
        // at that location.
        assertThat(attachments.findByLocation("fulltext.pdf")).isEmpty();

        // The group comes back as its own subclass, so a name look-up of a publisher gives a
        // PublisherEntity.
        assertThat(groups.getByName("Publisher")).isInstanceOf(PublisherEntity.class);
        assertThat(groups.findByDataset("dataset").getHierarchy().getElements()).hasSize(1);
        UserEntity foundUser = users.findOneByUsername("editor@example.org");
        assertThat(foundUser.getRoles()).extracting("role").containsExactly(Role.ROLE_DATABASE_EDITOR);
        assertThat(foundUser.getGroup().getId()).isEqualTo(database.getId());

        DatabaseEntity foundDatabase = groups.findByDataset("dataset");
        // Only the author side of the affiliation link was set before saving. After the reload the
        // affiliation's authors hold that one author.
        assertThat(affiliations.findByNameAndDatabase("University of Warsaw", foundDatabase).getAuthors()).hasSize(1);
        assertThat(authors.findBySurnameAndDatabase("Kowalski", foundDatabase).getIds()).hasSize(1);
        assertThat(institutions.findByNameAndDatabase("Faculty of Physics", foundDatabase)).isNotNull();
        // Both key/value rows are named orcid with value 0000-0001. The type argument narrows the
        // result to the id row, so exactly one element remains.
        assertThat(keyValues.findByNameAndValueAndType("orcid", "0000-0001", AuthorIdEntity.class))
                .singleElement().isInstanceOf(AuthorIdEntity.class);
    }

    /**
     * Gives each copy the same name and modifier; the state and synced flag are what set the two
     * copies apart.
     */
    private ArchiveDocumentEntity archive(BaseDocumentEntity base, UserEntity user, DocumentState state, boolean synced) {
        ArchiveDocumentEntity archive = new ArchiveDocumentEntity();
        archive.setBase(base);
        archive.setName("Journal");
        archive.setModifyBy(user);
        archive.setDocumentState(state);
        archive.setSynced(synced);
        return archive;
    }

    /**
     * The value is always the fixed 0000-0001. The generic type hands back the same subclass, so
     * the result fits the author's ids or attributes list.
     */
    private <T extends KeyValueEntity<AuthorEntity>> T keyValue(T keyValue, AuthorEntity author, String name) {
        keyValue.setName(name);
        keyValue.setValue("0000-0001");
        keyValue.setEntity(author);
        return keyValue;
    }

    /**
     * Persists in argument order, which each call uses to put referenced entities first.
     */
    private void persist(Object... entities) {
        for (Object entity : entities) {
            entityManager.persist(entity);
        }
    }
}
