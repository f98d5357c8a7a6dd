/*
 * Merges documents from a remote storage integration with locally stored copies, and drives each
 * document change through a workflow state machine chosen per dataset. Lookups try the internal
 * store first and fall back to the integration storage, mapped into the requested bean class.
 * Listing fetches a remote page and prefers internal copies of its entries. It then restricts the
 * query by the current user's role, appends internal-only hits and sorts everything by name.
 * Saves, confirmations, removals, moves and publication callbacks all end in sendEvent, which
 * starts a machine, sends one message, persists the machine unless it completed, and stops it.
 */
package pl.edu.sybeto.jupiter.services.storage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import org.dozer.Mapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Sort;
import org.springframework.messaging.Message;
import org.springframework.messaging.support.MessageBuilder;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.jupiter.integration.api.JupiterStorageIntegrationService;
import pl.edu.sybeto.jupiter.integration.api.model.documents.Document;
import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.RemovableDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.exceptions.InvalidDocumentStateException;
import pl.edu.sybeto.jupiter.services.api.model.groups.DatabaseBean;
import pl.edu.sybeto.jupiter.services.api.model.groups.DatabaseGroupReference;
import pl.edu.sybeto.jupiter.services.api.model.numbering.TypeNumberingTemplateBean;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentChildrenQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.SearchDocumentsQuery;
import pl.edu.sybeto.jupiter.services.api.model.security.UserBean;
import pl.edu.sybeto.jupiter.services.api.model.statemachine.WorkflowType;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;
import pl.edu.sybeto.jupiter.services.api.storage.NumberingTemplateManagementService;
import pl.edu.sybeto.jupiter.services.api.storage.NumberingTemplateService;
import pl.edu.sybeto.jupiter.services.statemachine.DocumentEvent;
import pl.edu.sybeto.jupiter.services.statemachine.JupiterStateMachine;
import pl.edu.sybeto.jupiter.services.statemachine.StateMachineService;
import pl.edu.sybeto.jupiter.services.storage.documentProviders.api.DocumentListProviderManager;
import pl.edu.sybeto.jupiter.services.storage.documentProviders.api.RootDocumentListProviderManager;
import pl.edu.sybeto.jupiter.services.storage.hierarchy.InternalHierarchyService;
import pl.edu.sybeto.jupiter.services.storage.matchers.QueryMatcherProvider;
import pl.edu.sybeto.jupiter.services.user.InternalJupiterUserService;
import pl.edu.sybeto.jupiter.services.userGroup.InternalJupiterUserGroupService;
import pl.edu.sybeto.jupiter.services.util.AsyncJobRunner;
import pl.edu.sybeto.jupiter.services.util.QueryToPageRequestFunction;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;

/**
 * {@inheritDoc}
 */
@Service("insecureDocumentStorageService")
@Transactional
public class InsecureDocumentStorageServiceImpl implements InsecureDocumentStorageService {

    private static final Logger log = LoggerFactory.getLogger(InsecureDocumentStorageServiceImpl.class);

    /**
     * Used only by moveDocuments, whose work is handed over as one callable run through
     * executeInTransaction.
     */
    @Autowired
    private AsyncJobRunner<?> asyncJobRunner;

    @Autowired
    private InternalJupiterUserService userService;

    @Autowired
    private Mapper mapper;

    @Autowired
    private InternalHierarchyService hierarchyService;

    @Autowired
    private NumberingTemplateService numberingTemplateService;

    @Autowired
    private NumberingTemplateManagementService numberingTemplateManagementService;

    @Autowired
    private JupiterStorageIntegrationService storageService;

    @Autowired
    private DocumentListProviderManager documentListProviderManager;

    @Autowired
    private RootDocumentListProviderManager rootDocumentListProviderManager;

    @Autowired
    private StateMachineService stateMachineService;

    /**
     * Local store consulted first by lookups and listings; its copies take precedence over remote
     * entries with the same identifier.
     */
    @Autowired
    private InternalDocumentStorageService internalStorageService;

    /**
     * Decides whether an internal copy still satisfies a query; an internal copy that fails the
     * match hides the remote entry as well.
     */
    @Autowired
    private QueryMatcherProvider matcherProvider;

    @Autowired
    private InternalJupiterUserGroupService userGroupService;

    /**
     * Returns the internal copy when one exists. Otherwise it returns the integration storage
     * document mapped to resultClass by Dozer, or null when neither store knows the id.
     */
    @Override
    public <B extends BaseDocumentDataBean> B findDocumentById(String documentId, Class<B> resultClass) {
        B document = internalStorageService.findDocumentById(documentId, resultClass);
        if (document != null)
            return document;

        Document integrationDocument = storageService.findDocumentById(documentId);
        if (integrationDocument == null)
            return null;
        return mapper.map(integrationDocument, resultClass);
    }

    /** {@inheritDoc} */
    @Override
    public Page<DocumentReferenceBean> findDocuments(DocumentQuery<?> query) {
        //fetch from remote storage
        Page<DocumentReferenceBean> remoteStorageDocuments = documentListProviderManager.findDocuments(query);
        
        // Each remote entry is replaced by its internal copy when one exists. If that copy no
        // longer matches the query, the entry is dropped and the remote version is not used
        // instead.
        List<DocumentReferenceBean> resultContent = new ArrayList<>();
        
        for (DocumentReferenceBean remoteDocument : remoteStorageDocuments.getContent()) {
            DocumentReferenceBean internalDocument = internalStorageService
                    .findDocumentById(remoteDocument.getIdentifier(), DocumentReferenceBean.class);
            if (internalDocument == null) {
                resultContent.add(remoteDocument);
            } else {
                if (matcherProvider.matches(internalDocument, query)) {
                    resultContent.add(internalDocument);
                }
            }
        }
        
        // Identifiers already taken from the remote page; internal results carrying any of them
        // are skipped below.
        Set<String> found = resultContent.stream().map(d -> d.getIdentifier()).collect(Collectors.toSet());

        // From here on the caller's query object is modified in place, and the remote page was
        // already fetched, so these changes affect only the internal search. A children query
        // under a DATABASE parent becomes a dataset-wide search for JOURNAL_JOURNAL documents:
        // parentId "db1" turns into dataset "db1" with no parent id.
        if (query instanceof DocumentChildrenQuery) {
            DocumentType parentType = ((DocumentChildrenQuery)query).getParentType();
            if (parentType == DocumentType.DATABASE) {
                query.setDataset(query.getParentId());
                query.setParentId(null);
                query.setTypes(new DocumentType[]{DocumentType.JOURNAL_JOURNAL});
            }
        }
        
        UserBean currentUser = userService.getCurrentUser();
        // Publisher roles and database redactor or editor roles are limited to their own top-level
        // documents. A database admin is limited to the dataset of their group, which is assumed
        // to be a DatabaseGroupReference. Any other role leaves the query as it is.
        switch (currentUser.getRole()) {
            case ROLE_PUBLISHER_ADMIN:
            case ROLE_PUBLISHER_EDITOR:
            case ROLE_PUBLISHER_REDACTOR:
            case ROLE_DATABASE_REDACTOR:
            case ROLE_DATABASE_EDITOR:
                query.setTopParentIds(currentUser.getDocuments());
                break;
            case ROLE_DATABASE_ADMIN:
                query.setDataset(((DatabaseGroupReference) currentUser.getGroup()).getDataset());
                break;
        }

        Page<DocumentReferenceBean> internalDocuments = internalStorageService.findDocuments(query);

        for (DocumentReferenceBean internalDocument : internalDocuments) {
            if (!found.contains(internalDocument.getIdentifier())) {
                resultContent.add(internalDocument);
            }
        }

        // Sorts by name in ascending order only when the query asks for ASC, and in descending
        // order otherwise, including a null direction. A null name makes compareTo throw.
        Collections.sort(resultContent, (a, b) -> (Sort.Direction.ASC.equals(query.getSortDirection()) ? 1 : -1)
                * a.getName().compareTo(b.getName()));

        // The list is not sliced, so the page can hold more entries than the requested page size.
        // The total is the size of the merged list, not the size of either source.
        return new PageImpl<>(resultContent, QueryToPageRequestFunction.INSTANCE.apply(query), resultContent.size());
    }

    @Override
    public List<DocumentReferenceBean> getRootDocuments() {
        return rootDocumentListProviderManager.getRootDocuments();
    }

    /** {@inheritDoc} */
    @Override
    public CurrentDocumentBean save(CurrentDocumentBean document) {
        // An edit is an EDIT workflow event, and the returned bean is the state machine's
        // document, not the argument.
        return sendEvent(document, DocumentEvent.EDIT);
    }

    /** {@inheritDoc} */
    @Override
    public <T extends BaseDocumentDataBean> CurrentDocumentBean confirm(T document) {
        return sendEvent(document, DocumentEvent.CONFIRM);
    }

    /**
     * Removes depth-first. Every child that is not yet removed, found through findDocuments, is
     * removed recursively before this document is flagged removed and sent as an EDIT. For a
     * DATABASE document, findDocuments rewrites the children query into a search for the dataset's
     * journals.
     */
    @Override
    public <T extends RemovableDocumentBean> CurrentDocumentBean remove(T document) {
        DocumentChildrenQuery query = new DocumentChildrenQuery(document.getType(), document.getIdentifier());
        query.setPageNo(0);
        // A page size of Integer.MAX_VALUE asks for all children in a single page.
        query.setPageSize(Integer.MAX_VALUE);
        query.setRemoved(false);

        List<DocumentReferenceBean> children = findDocuments(query).getContent();

        for (DocumentReferenceBean childRef : children) {
            // Each child is reloaded as a full CurrentDocumentBean, because the listing holds only
            // references.
            CurrentDocumentBean child = findDocumentById(childRef.getIdentifier(), CurrentDocumentBean.class);
            remove(child);
        }

        document.setRemoved(true);
        return sendEvent(document, DocumentEvent.EDIT);
    }

    /** {@inheritDoc} */
    @Override
    public PublicationProcessBean publicationProcessEnded(PublicationProcessBean publicationProcess, Set<Long> documentIds) {
        // Each document gets its own PUBLISHING_ENDED message, which carries the process bean in a
        // header. A rejected event throws and stops the loop at that document.
        for (Long documentId : documentIds) {
            CurrentDocumentBean document = internalStorageService.findDocumentById(documentId);
            Message<DocumentEvent> message = buildMessage(DocumentEvent.PUBLISHING_ENDED, publicationProcess);
            sendEvent(document, message);
        }
        return publicationProcess;
    }

    /** {@inheritDoc} */
    @Override
    public PublicationProcessBean publicationProcessEndedWithError(PublicationProcessBean publicationProcess, Set<Long> documentIds, Throwable e) {
        // Same per-document loop as publicationProcessEnded, but sends
        // PUBLISHING_ENDED_WITH_ERROR. The throwable is not passed on to the machine.
        for (Long documentId : documentIds) {
            CurrentDocumentBean document = internalStorageService.findDocumentById(documentId);
            Message<DocumentEvent> message = buildMessage(DocumentEvent.PUBLISHING_ENDED_WITH_ERROR, publicationProcess);
            sendEvent(document, message);
        }
        return publicationProcess;
    }

    /** {@inheritDoc} */
    @Override
    public PublicationProcessBean publicationProcessStarted(PublicationProcessBean publicationProcess, Set<Long> documentIds) {
        // Same per-document loop, sending PUBLISHING_STARTED with the process bean attached.
        for (Long documentId : documentIds) {
            CurrentDocumentBean document = internalStorageService.findDocumentById(documentId);
            Message<DocumentEvent> message = buildMessage(DocumentEvent.PUBLISHING_STARTED, publicationProcess);
            sendEvent(document, message);
        }
        return publicationProcess;
    }

    private Message<DocumentEvent> buildMessage(DocumentEvent event) {
        MessageBuilder<DocumentEvent> messageBuilder = MessageBuilder.withPayload(event);
        return messageBuilder.build();
    }

    /**
     * The process bean is attached under PUBLICATION_PROCESS_HEADER_KEY, next to the event
     * payload.
     */
    private Message<DocumentEvent> buildMessage(DocumentEvent event, PublicationProcessBean processBean) {
        MessageBuilder<DocumentEvent> messageBuilder = MessageBuilder.withPayload(event);
        messageBuilder.setHeader(JupiterStateMachine.PUBLICATION_PROCESS_HEADER_KEY, processBean);
        return messageBuilder.build();
    }

    private <T extends BaseDocumentDataBean> CurrentDocumentBean sendEvent(T document, DocumentEvent event) {
        return sendEvent(document, buildMessage(event));
    }

    /**
     * Central workflow step. It resolves the dataset and the document to run, starts the machine,
     * and sends exactly one message.
     */
    private <T extends BaseDocumentDataBean> CurrentDocumentBean sendEvent(T document, Message<DocumentEvent> message) {
        CurrentDocumentBean existingDocument = findDocumentById(document.getIdentifier(), CurrentDocumentBean.class);
        // The dataset comes from the argument only for a CurrentDocumentBean in the INITIAL state,
        // which may not be stored yet. In every other case it comes from the stored copy, which
        // must then exist.
        String dataset = document instanceof CurrentDocumentBean && ((CurrentDocumentBean) document).getState() == DocumentState.INITIAL ? document.getDataset() : existingDocument.getDataset();

        WorkflowType workflowType = getWorkflowType(dataset);
        // A CurrentDocumentBean argument runs as given. Any other bean type, for example one
        // passed to confirm, runs the stored copy instead.
        CurrentDocumentBean workflowDocument = document instanceof CurrentDocumentBean ? (CurrentDocumentBean) document : existingDocument;
        JupiterStateMachine stateMachine = stateMachineService.getStateMachine(workflowType, workflowDocument);
        // The machine is stopped on every exit path: after a rejected message, after a recorded
        // error, and after success.
        stateMachine.start();
        // A rejected message is reported as InvalidDocumentStateException, with the message text
        // included.
        if (!stateMachine.sendEvent(message)) {
            stateMachine.stop();
            throw new InvalidDocumentStateException(document.getIdentifier(), "Didn't accept message: " + message);
        }
        // Errors raised during the transition are kept on the machine and rethrown here, after the
        // machine is stopped.
        if (stateMachine.hasStateMachineError()) {
            stateMachine.stop();
            throw stateMachine.getStateMachineError();
        }
        CurrentDocumentBean result = stateMachine.getDocument();
        // Only a machine that has not completed is persisted for later events.
        if (!stateMachine.isComplete()) {
            stateMachineService.persistStateMachine(stateMachine);
        }

        stateMachine.stop();

        return result;
    }

    /**
     * The workflow type comes from the database that owns the dataset, so every document in one
     * dataset uses the same workflow.
     */
    private WorkflowType getWorkflowType(String dataset) {
        DatabaseBean database =  userGroupService.findDatabaseByDataset(dataset);
        WorkflowType workflowType = database.getWorkflowType();
        return workflowType;
    }

    /**
     * Runs a search-by-id through findDocuments, so the same merging and role restrictions apply.
     * It returns the first hit, or null when there is none.
     */
    private DocumentReferenceBean getDocumentReferenceById(String documentId) {
        SearchDocumentsQuery query = new SearchDocumentsQuery();
        query.setId(documentId);
        Page<DocumentReferenceBean> documents = findDocuments(query);
        DocumentReferenceBean currentDocument = documents.getTotalElements() == 0 ? null : documents.getContent().get(0);
        return currentDocument;
    }

    /**
     * Builds an unsaved INITIAL document with a random UUID identifier and a single journal
     * hierarchy structure at the level of the type. No workflow event is sent here.
     */
    @Override
    public CurrentDocumentBean prepareDocument(String parentId, DocumentType documentType) {
        YElement element = new YElement();
        element.setId(UUID.randomUUID().toString());

        YStructure structure = new YStructure("bwmeta1.hierarchy-class.hierarchy_Journal");
        structure.setCurrent(new YCurrent(documentType.getLevel()));
        element.addStructure(structure);

        CurrentDocumentBean bean = new CurrentDocumentBean();
        bean.setIdentifier(element.getId());
        bean.setState(DocumentState.INITIAL);
        bean.setyElement(element);
        bean.setType(documentType);

        // A non-journal document takes its ancestor, dataset and optional canonical name from the
        // parent. The numbering template is looked up by the enclosing journal and the document
        // type. Without a template, no name is added.
        if (documentType != DocumentType.JOURNAL_JOURNAL) {
            DocumentReferenceBean parentDocument = getDocumentReferenceById(parentId);
            DocumentReferenceBean journal = hierarchyService.getHierarchyElement(parentId, DocumentType.JOURNAL_JOURNAL);
            structure.addAncestor(new YAncestor(parentDocument.getType().getLevel(), parentId, new YName(
                    parentDocument.getName())));
            TypeNumberingTemplateBean template = numberingTemplateManagementService.findByJournalAndType(
                    journal.getIdentifier(), documentType);
            if (template != null) {
                String name = numberingTemplateService.generate(parentDocument, template);
                YName yName = new YName(name);
                yName.setType("canonical");
                element.addName(yName);
            }
            bean.setDataset(parentDocument.getDataset());
        } else {
            // For a journal, parentId is the dataset itself. It becomes the new document's dataset
            // and is added to the current user entity's document list.
            userService.getCurrentUserEntity().getDocuments().add(parentId);
            bean.setDataset(parentId);
        }
        return bean;
    }

    @Override
    public void moveDocuments(Set<String> sourceDocuments, String targetDocumentId, boolean deleteParent) {
        asyncJobRunner.executeInTransaction(() -> {
            DocumentReferenceBean targetParent = findDocumentById(targetDocumentId, DocumentReferenceBean.class);
            // One ancestor object, at the level of the target's type, is shared by every moved
            // document.
            YAncestor ancestor = new YAncestor(targetParent.getType().getLevel(), targetDocumentId);
            CurrentDocumentBean previousParent = null;
            for (String sourceDocumentId : sourceDocuments) {
                CurrentDocumentBean documentBean = findDocumentById(sourceDocumentId, CurrentDocumentBean.class);
                // Only the first structure is changed, and its ancestors are replaced entirely
                // rather than extended.
                YStructure structure = documentBean.getyElement().getStructures().get(0);
                // With deleteParent, the old parent is read once, from the first source's first
                // ancestor. It is flagged removed and saved after all moves.
                if (deleteParent && previousParent == null) {
                    previousParent = findDocumentById(structure.getAncestors().get(0).getIdentity(),
                            CurrentDocumentBean.class);
                }
                structure.getAncestors().clear();
                structure.addAncestor(ancestor);
                save(documentBean);
            }
            if (deleteParent) {
                previousParent.setRemoved(true);
                save(previousParent);
            }
            return null;
        });
    }
}
