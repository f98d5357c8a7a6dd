/*
 * Checks that JupiterObjectMapper writes each bean the test builds to JSON and reads it back as an
 * object of the same class whose fields are equal when compared recursively. The single test
 * method fills beans of several model kinds: a current document with its metadata element and
 * attachment, three kinds of document reference, a user, a database with its hierarchy, and three
 * queries. It passes most of them to assertBackEqual, which does the write-then-read round trip
 * through the one shared mapper. The reference helper gives all three reference kinds the same
 * base fields, so each differs only in its own fields.
 */
package pl.edu.sybeto.jupiter.web.mapper;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentSource;
import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.documents.ArchiveDocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.AttachmentOrgin;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DatabaseDocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentAttachmentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessResult;
import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessState;
import pl.edu.sybeto.jupiter.services.api.model.groups.DatabaseBean;
import pl.edu.sybeto.jupiter.services.api.model.groups.DatabaseGroupReference;
import pl.edu.sybeto.jupiter.services.api.model.hierarchy.HierarchyBean;
import pl.edu.sybeto.jupiter.services.api.model.hierarchy.HierarchyElementBean;
import pl.edu.sybeto.jupiter.services.api.model.query.PublicationProcessQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.SearchDocumentsQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.UserDocumentsQuery;
import pl.edu.sybeto.jupiter.services.api.model.security.Role;
import pl.edu.sybeto.jupiter.services.api.model.security.UserBean;
import pl.edu.sybeto.jupiter.services.api.model.security.UserBeanReference;
import pl.edu.sybeto.jupiter.services.api.model.statemachine.WorkflowType;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;

class JupiterObjectMapperTest {

    /**
     * One mapper for the whole test; assertBackEqual and the direct readValue and readTree calls
     * all go through it, so every case tests the same configuration.
     */
    private final JupiterObjectMapper mapper = new JupiterObjectMapper();

    @Test
    void writesTheBeansTheControllersReturnAndReadsThemBackEqual() throws Exception {
        // The element carries a name, a structure with a current level and one ancestor, and a
        // content file, so nested metadata lists must survive the round trip along with the flat
        // document fields.
        YElement element = new YElement().setId("article-1");
        element.addName(new YName("On maps").setType("canonical"));
        element.addStructure(new YStructure("bwmeta1.hierarchy-class.hierarchy_Journal")
                .setCurrent(new YCurrent(DocumentType.JOURNAL_ARTICLE.getLevel()))
                .addAncestor(new YAncestor(DocumentType.JOURNAL_ISSUE.getLevel(), "issue-1")));
        // The file's location list holds the same location the attachment below points to.
        element.addContent(new YContentFile("file-1", "application/pdf", "pdf", Arrays.asList("yar://file-1")));
        CurrentDocumentBean document = new CurrentDocumentBean();
        document.setId(7L);
        document.setIdentifier("article-1");
        document.setType(DocumentType.JOURNAL_ARTICLE);
        document.setDataset("ds");
        document.setVersion(3L);
        document.setDocumentState(DocumentState.EDITED);
        document.setyElement(element);
        document.setSource(DocumentSource.INFONA);
        DocumentAttachmentBean attachment = new DocumentAttachmentBean();
        attachment.setDocumentId("article-1");
        attachment.setLocation("yar://file-1");
        attachment.setOrgin(AttachmentOrgin.JUPITER);
        attachment.setContentType("application/pdf");
        document.getAttachments().add(attachment);
        // Read as CurrentDocumentBean itself; assertBackEqual also demands that the read object be
        // an instance of the written one's class.
        assertBackEqual(document, CurrentDocumentBean.class);
        // without its kind a bean is read as the kind taken
        assertThat(mapper.readValue("{\"identifier\":\"article-2\"}", CurrentDocumentBean.class).getIdentifier()).isEqualTo("article-2");

        // A plain reference read as its own class is the base case for the two subclasses that
        // follow.
        DocumentReferenceBean reference = reference(new DocumentReferenceBean());
        assertBackEqual(reference, DocumentReferenceBean.class);
        ArchiveDocumentReferenceBean archive = reference(new ArchiveDocumentReferenceBean());
        archive.setDocumentState(DocumentState.CONFIRMED);
        // A fixed instant, 1000 ms after the epoch, so the compared date does not depend on the
        // clock.
        archive.setModifyDate(new Date(1000L));
        archive.setCurrentDocumentId(7L);
        assertBackEqual(archive, ArchiveDocumentReferenceBean.class);
        // a database listed among document references comes back as a database
        DatabaseDocumentReferenceBean database = reference(new DatabaseDocumentReferenceBean());
        database.setWorkflowType(WorkflowType.ACCEPTANCE);
        // Read as the base class DocumentReferenceBean, yet isInstanceOf in assertBackEqual
        // requires a DatabaseDocumentReferenceBean, so the written JSON must let the mapper pick
        // the subclass.
        assertBackEqual(database, DocumentReferenceBean.class);

        DatabaseGroupReference group = new DatabaseGroupReference();
        group.setId(2L);
        group.setName("Journals");
        group.setDataset("ds");
        group.setWorkflowType(WorkflowType.BASIC);
        UserBean user = new UserBean();
        user.setId(5L);
        user.setUsername("editor@example.org");
        user.setPassword("secret");
        user.setRole(Role.ROLE_DATABASE_ADMIN);
        user.setGroup(group);
        user.getDocuments().add("journal-1");
        user.setEnabled(true);
        user.setAccountNonLocked(true);
        // Parsed to a tree first, so the written JSON can be checked for keys before it is mapped
        // back to a bean.
        JsonNode userJson = mapper.readTree(mapper.writeValueAsString(user));
        // The password set above must not appear in the written JSON.
        assertThat(userJson.has("password")).isFalse();
        // Every other field must come back equal; password is ignored because it was never
        // written, so the read bean's password cannot be expected to match.
        assertThat(mapper.treeToValue(userJson, UserBean.class)).usingRecursiveComparison().ignoringFields("password").isEqualTo(user);
        // The other direction: a password present in incoming JSON is read into the bean.
        assertThat(mapper.readValue("{\"username\":\"new@example.org\",\"password\":\"pw\"}", UserBean.class).getPassword()).isEqualTo("pw");

        // A hierarchy with one level, nested in the database bean, so a list inside a nested bean
        // is compared too.
        HierarchyElementBean level = new HierarchyElementBean();
        level.setDocumentType(DocumentType.JOURNAL_JOURNAL);
        HierarchyBean hierarchy = new HierarchyBean();
        hierarchy.setId(4L);
        hierarchy.getElements().add(level);
        DatabaseBean databaseBean = new DatabaseBean();
        databaseBean.setId(2L);
        databaseBean.setName("Journals");
        databaseBean.setDataset("ds");
        databaseBean.setLocked(true);
        databaseBean.setHierarchy(hierarchy);
        assertBackEqual(databaseBean, DatabaseBean.class);

        SearchDocumentsQuery search = new SearchDocumentsQuery();
        search.setIds(Arrays.asList("a", "b"));
        // setTypes and setStates take several values in one call; both lists must round-trip.
        search.setTypes(DocumentType.JOURNAL_ISSUE, DocumentType.JOURNAL_ARTICLE);
        search.setStates(DocumentState.CONFIRMED);
        search.setTopParentIds("journal-1");
        search.setPageNo(1);
        search.setPageSize(20);
        assertBackEqual(search, SearchDocumentsQuery.class);
        UserDocumentsQuery userDocuments = new UserDocumentsQuery();
        userDocuments.setUserId(5L);
        userDocuments.setName("maps");
        assertBackEqual(userDocuments, UserDocumentsQuery.class);
        UserBeanReference publisher = new UserBeanReference();
        publisher.setId(5L);
        // The query nests the group reference built earlier and a user reference with only an id,
        // so partly filled nested beans must round-trip as well.
        PublicationProcessQuery processes = new PublicationProcessQuery();
        processes.setIds(Arrays.asList(1L, 2L));
        processes.setState(PublicationProcessState.FINISHED);
        processes.setResult(PublicationProcessResult.FAILURE);
        processes.setDatabase(group);
        processes.setUser(publisher);
        assertBackEqual(processes, PublicationProcessQuery.class);
    }

    /**
     * Fills the fields declared on DocumentReferenceBean and returns the same instance typed as
     * the subclass passed in, so the caller can go on setting that subclass's own fields.
     */
    private <T extends DocumentReferenceBean> T reference(T reference) {
        reference.setId(9L);
        reference.setIdentifier("issue-1");
        reference.setType(DocumentType.JOURNAL_ISSUE);
        reference.setName("Issue 1");
        reference.setParentId("volume-1");
        reference.setTopParentId("journal-1");
        reference.setSynced(true);
        return reference;
    }

    /**
     * Writes bean to a JSON string and reads it back as takenAs. The result must be an instance of
     * bean's runtime class and equal to it field by field under AssertJ's recursive comparison.
     * Passing a supertype as takenAs therefore tests that the subtype is chosen from the JSON
     * alone.
     */
    private void assertBackEqual(Object bean, Class<?> takenAs) throws Exception {
        Object read = mapper.readValue(mapper.writeValueAsString(bean), takenAs);
        assertThat(read).isInstanceOf(bean.getClass()).usingRecursiveComparison().isEqualTo(bean);
    }
}
