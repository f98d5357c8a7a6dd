/*
 * Builds a journal document by hand as five persisted entities, then flushes and clears the
 * persistence context so that the read goes to the database. It then maps the loaded current
 * document to a bean and maps the bean back to an entity, checking the identifiers, state,
 * modifier and element on the way. Everything runs in one test transaction, which Spring rolls
 * back afterwards, so the rows do not outlive the test.
 */
package pl.edu.sybeto.jupiter.services.database;

import static org.assertj.core.api.Assertions.assertThat;

import javax.persistence.EntityManager;

import org.dozer.Mapper;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.jupiter.JupiterApplication;
import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentSource;
import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.statemachine.WorkflowType;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;
import pl.edu.sybeto.jupiter.services.database.model.documents.ArchiveDocumentEntity;
import pl.edu.sybeto.jupiter.services.database.model.documents.BaseDocumentEntity;
import pl.edu.sybeto.jupiter.services.database.model.documents.CurrentDocumentEntity;
import pl.edu.sybeto.jupiter.services.database.model.groups.DatabaseEntity;
import pl.edu.sybeto.jupiter.services.database.model.hierarchy.HierarchyEntity;
import pl.edu.sybeto.jupiter.services.database.repositories.CurrentDocumentRepository;
import pl.edu.sybeto.jupiter.services.database.repositories.JupiterUserRepository;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;

/**
 * A stored document through the program's Dozer mapper: entity to bean and back, its element kept
 * as bytes.
 */
@SpringBootTest(classes = JupiterApplication.class, webEnvironment = WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
@Transactional
class DocumentMappingTest {

    @Autowired
    private EntityManager entityManager;
    @Autowired
    private CurrentDocumentRepository currentDocuments;
    @Autowired
    private JupiterUserRepository users;
    @Autowired
    private Mapper mapper;

    @Test
    void aCurrentDocumentMapsToItsBeanAndBackWithItsElement() {
        // A database needs a hierarchy; both are new here and are persisted below in dependency
        // order.
        HierarchyEntity hierarchy = new HierarchyEntity();
        hierarchy.setName("Journal");
        DatabaseEntity database = new DatabaseEntity();
        database.setName("Mapping");
        database.setDataset("mapping");
        database.setWorkflowType(WorkflowType.BASIC);
        database.setHierarchy(hierarchy);
        // The structure gives the element the journal's hierarchy name and level, and the element
        // is later compared whole, so every part set here must survive both mappings.
        YElement element = new YElement().setId("mapped-journal");
        YStructure structure = new YStructure(DocumentType.JOURNAL_JOURNAL.getHierarchyName());
        structure.setCurrent(new YCurrent(DocumentType.JOURNAL_JOURNAL.getLevel()));
        element.addStructure(structure);
        element.addName(new YName("Journal of Mapping").setType("canonical").setLanguage(YLanguage.English));
        BaseDocumentEntity base = new BaseDocumentEntity();
        base.setIdentifier("mapped-journal");
        base.setType(DocumentType.JOURNAL_JOURNAL);
        base.setDatabase(database);
        base.setSource(DocumentSource.INFONA);
        ArchiveDocumentEntity archive = new ArchiveDocumentEntity();
        archive.setBase(base);
        archive.setName("Journal of Mapping");
        archive.setDocumentState(DocumentState.EDITED);
        // The modifier is the seeded administrator, so the test relies on that user row already
        // existing.
        archive.setModifyBy(users.findOneByUsername("admin@example.com"));
        // The program's mapper turns the element into the bytes the archive keeps, and the same
        // mapper reads them back at the end.
        archive.getBwmeta().setData(mapper.map(element, byte[].class));
        // Base and archive point at each other: this archive is the base's current one.
        base.setCurrent(archive);
        CurrentDocumentEntity current = new CurrentDocumentEntity();
        current.setArchive(archive);
        // Parents are persisted before the entities that refer to them: hierarchy, database, base,
        // archive, then the current document.
        for (Object entity : new Object[] { hierarchy, database, base, archive, current }) {
            entityManager.persist(entity);
        }
        // Flush writes the rows and clear detaches every entity, so findByIdentifier below loads
        // fresh instances instead of returning the ones built above.
        entityManager.flush();
        entityManager.clear();

        CurrentDocumentBean bean = mapper.map(currentDocuments.findByIdentifier("mapped-journal"), CurrentDocumentBean.class);
        // The bean keeps the id that the current entity received on persist.
        assertThat(bean.getId()).isEqualTo(current.getId());
        assertThat(bean.getIdentifier()).isEqualTo("mapped-journal");
        assertThat(bean.getDocumentState()).isEqualTo(DocumentState.EDITED);
        // Equality with the original element shows that the stored bytes were decoded back into an
        // equal YElement.
        assertThat(bean.getyElement()).isEqualTo(element);
        assertThat(bean.getModifyBy().getUsername()).isEqualTo("admin@example.com");

        // Mapping back must rebuild the chain from current document to archive to base, along with
        // the element bytes, which are decoded once more to compare.
        CurrentDocumentEntity back = mapper.map(bean, CurrentDocumentEntity.class);
        assertThat(back.getArchive().getBase().getIdentifier()).isEqualTo("mapped-journal");
        assertThat(mapper.map(back.getArchive().getBwmeta().getData(), YElement.class)).isEqualTo(element);
    }
}
