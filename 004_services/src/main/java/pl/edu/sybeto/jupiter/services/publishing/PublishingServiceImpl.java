/*
 * Starts publication processes for a batch of documents that must all share one dataset. The
 * identifier-based entry point looks up the archived documents and refuses the whole batch if any
 * identifier is not returned. The synchronous entry point takes current documents directly. Both
 * go through the private publishDocuments, which records a new process through
 * TransactionalPublishingService and builds a PublishingJob from the factory. The job then either
 * runs on the calling thread with the basic listener or is handed to the job runner with the async
 * listener.
 */
package pl.edu.sybeto.jupiter.services.publishing;

import com.google.common.base.Joiner;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.domain.Page;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.jupiter.services.api.model.documents.ArchiveDocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessBean;
import pl.edu.sybeto.jupiter.services.api.model.exceptions.DataException;
import pl.edu.sybeto.jupiter.services.api.model.query.ArchiveDocumentQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.PublicationProcessQuery;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentArchiveService;
import pl.edu.sybeto.jupiter.services.aspects.Authorized;
import pl.edu.sybeto.jupiter.services.async.AsyncJobRunner;

@Service
public class PublishingServiceImpl implements InternalPublishingService {

    /**
     * Used only to turn identifiers into archived document references before an asynchronous
     * publication.
     */
    @Autowired
    private DocumentArchiveService archiveService;
    @Autowired
    private TransactionalPublishingService publishingService;
    @Autowired
    private AsyncJobRunner publicationJobRunner;
    @Autowired
    private PublishingJobFactory publishingJobFactory;
    /**
     * Listener given to jobs handed to the job runner; the qualified basicListener below goes to
     * jobs run on the caller's thread.
     */
    @Autowired
    private PublicationProcessListener asyncProcessListener;
    @Autowired
    @Qualifier("basicListener")
    private PublicationProcessListener basicListener;

    /**
     * @param dataset   dataset every document must belong to.
     * @param documents collection of documents for processing.
     * @param sync      whether run job synchronously.
     * @return New {@link PublicationProcessBean} entity.
     */
    private PublicationProcessBean publishDocuments(String dataset, Collection<? extends BaseDocumentDataBean> documents, boolean sync) {
        // Every document's dataset must equal the requested one, and StringUtils.equals lets two
        // nulls match. The first mismatch aborts before any process is recorded. An empty
        // collection passes and still gets a process.
        for (BaseDocumentDataBean document : documents) {
            String documentDataset = document.getDataset();
            if (!StringUtils.equals(dataset, documentDataset)) {
                throw new DataException("Documents within publication process should have same dataset. " + dataset + " vs " + documentDataset);
            }
            dataset = documentDataset;
        }
        // The process is recorded before the job is built, so the job receives it.
        PublicationProcessBean publicationProcess = publishingService.createPublicationProcess(dataset);
        if (sync) {
            PublishingJob job = publishingJobFactory.createJob(basicListener, documents, publicationProcess);
            // Returns the job's own result, not the bean created above.
            return job.call();
        } else {
            PublishingJob job = publishingJobFactory.createJob(asyncProcessListener, documents, publicationProcess);
            publicationJobRunner.execute(job);
            // Returns at once with the bean as saved at creation, before the job has run.
            return publicationProcess;
        }
    }

    /**
     * Runs the publishing job synchronously with the basic listener.
     * @return {@link PublicationProcessBean}
     */
    @Override
    public PublicationProcessBean publishDocumentsSynchronous(String dataset, Collection<CurrentDocumentBean> documents)
    {
        return publishDocuments(dataset, documents, true);
    }

    @Override
    public Page<PublicationProcessBean> findPublicationProcesses(PublicationProcessQuery query) {
        return publishingService.find(query);
    }

    @Override
    public PublicationProcessBean findPublicationProcessById(Long id) {
        return publishingService.findById(id);
    }

    /**
     * @param dataset              Destination database
     * @param documentIdentifiers  identifiers of the archived documents to publish
     */
    @Override
    @Authorized(argNum = 1)
    public PublicationProcessBean publishDocuments(String dataset, Collection<String> documentIdentifiers) {
        ArchiveDocumentQuery query = new ArchiveDocumentQuery();
        query.setIds(documentIdentifiers);
        // One page large enough for every match, so getContent below holds all found documents.
        query.setPageSize(Integer.MAX_VALUE);
        query.setHistory(false);
        Page<ArchiveDocumentReferenceBean> archiveDocuments = archiveService.findDocuments(query, ArchiveDocumentReferenceBean.class);
        // Example: ids a, b and c with only a and c returned gives 2 against 3. The found ids are
        // then removed from the caller's own collection, leaving b, and the message names b.
        if (archiveDocuments.getTotalElements() != documentIdentifiers.size()) {
            Set<String> foundDocuments = archiveDocuments.getContent().stream().map(doc -> doc.getIdentifier()).collect(Collectors.toSet());
            documentIdentifiers.removeAll(foundDocuments);
            throw new AccessDeniedException("User can't publish documents: " + Joiner.on(",").join(documentIdentifiers));
        }
        return publishDocuments(dataset, archiveDocuments.getContent(), false);
    }

}
