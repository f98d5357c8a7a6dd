/*
 * Serves the publishing screens: listing documents ready to publish, listing the documents of one
 * publication process, reading and paging processes, and starting a publication. Both document
 * searches copy the client's query onto an archive query with the Dozer mapper. They then set the
 * fields that each endpoint fixes, and wrap the resulting page in
 * StaticTypedArchiveDocumentReferencePage. Process lookups and publishing pass straight to the
 * publishing service.
 */
package pl.edu.sybeto.jupiter.web.controllers;

import java.util.Set;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import pl.edu.sybeto.jupiter.services.api.model.documents.ArchiveDocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessBean;
import pl.edu.sybeto.jupiter.services.api.model.query.ArchiveDocumentQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.PublicationProcessQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.SearchDocumentsQuery;
import pl.edu.sybeto.jupiter.services.api.publishing.PublishingService;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentArchiveService;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;
import pl.edu.sybeto.jupiter.web.mapper.StaticTypedArchiveDocumentReferencePage;

@RestController
@RequestMapping(value = "/publishing")
public class PublishingController {

    @Autowired
    private Mapper mapper;

    @Autowired
    private PublishingService publishingService;

    @Autowired
    private DocumentArchiveService archiveService;

    @RequestMapping(method = RequestMethod.POST, path = "/documents/find")
    public Page<ArchiveDocumentReferenceBean> findDocumentsToPublish(@RequestBody SearchDocumentsQuery query) {
        // Mapping comes first so the settings below overwrite whatever the mapper copied from the
        // client's query.
        ArchiveDocumentQuery archiveDocumentQuery = mapper.map(query, ArchiveDocumentQuery.class);
        archiveDocumentQuery.setHistory(false);
        // Any history flag or states the client sent are overridden here, so this list holds only
        // CONFIRMED documents as the archive service filters them.
        archiveDocumentQuery.setStates(new DocumentState[]{DocumentState.CONFIRMED});
        Page<ArchiveDocumentReferenceBean> archiveDocuments = archiveService
            .findDocuments(archiveDocumentQuery, ArchiveDocumentReferenceBean.class);
        // The archive page is rewrapped before returning instead of being sent as the service
        // built it; the process search below does the same.
        return new StaticTypedArchiveDocumentReferencePage(archiveDocuments);
    }

    @RequestMapping(method = RequestMethod.POST, path = "/{id}/documents/find")
    public Page<ArchiveDocumentReferenceBean> findProcessDocuments(@PathVariable Long id, @RequestBody SearchDocumentsQuery query) {
        ArchiveDocumentQuery archiveDocumentQuery = mapper.map(query, ArchiveDocumentQuery.class);
        // Unlike the search above, history is switched on and no state filter is set; results are
        // limited to the process whose id is in the path.
        archiveDocumentQuery.setHistory(true);
        archiveDocumentQuery.setPublicationProcessId(id);
        Page<ArchiveDocumentReferenceBean> archiveDocuments = archiveService
            .findDocuments(archiveDocumentQuery, ArchiveDocumentReferenceBean.class);
        return new StaticTypedArchiveDocumentReferencePage(archiveDocuments);
    }

    @RequestMapping(method = RequestMethod.POST, path = "/find")
    public Page<PublicationProcessBean> findPublicationProcesses(@RequestBody PublicationProcessQuery query) {
        return publishingService.findPublicationProcesses(query);
    }

    @RequestMapping(method = RequestMethod.GET, path = "/{id}")
    public PublicationProcessBean findById(@PathVariable Long id) {
        return publishingService.findPublicationProcessById(id);
    }

    @RequestMapping(method = RequestMethod.POST, path = "/publish/{dataset}")
    public PublicationProcessBean publish(@PathVariable String dataset, @RequestBody Set<String> documentIds) {
        // The dataset comes from the path and the ids of the documents to publish from the body,
        // given as a set so duplicate ids collapse.
        return publishingService.publishDocuments(dataset, documentIds);
    }
}
