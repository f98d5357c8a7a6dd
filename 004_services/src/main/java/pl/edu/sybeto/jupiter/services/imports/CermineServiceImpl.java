/*
 * Turns an uploaded PDF attachment into a stored journal-article document, and parses free-text
 * references and affiliations. createDocument runs asynchronously. The PDF bytes go to the
 * transformer, and exactly one article element must come back. That element takes the given id,
 * and its journal hierarchy ancestors are rebuilt from the parent's hierarchy. The attachment is
 * recorded both as an attachment bean and as a full-text content file on the element, and the
 * document is then saved without validation. The reference and affiliation methods pass text
 * straight to the transformer.
 */
package pl.edu.sybeto.jupiter.services.imports;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.jupiter.integration.api.CermineTransformerService;
import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentMetadata;
import pl.edu.sybeto.jupiter.services.api.cermine.CermineService;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.ResolvedDocumentAttachmentBean;
import pl.edu.sybeto.jupiter.services.api.model.exceptions.GeneralServiceException;
import pl.edu.sybeto.jupiter.services.api.storage.HierarchyService;
import pl.edu.sybeto.jupiter.services.api.user.JupiterUserService;
import pl.edu.sybeto.jupiter.services.storage.DocumentStorageService;
import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YRelation;
import pl.edu.sybeto.model.bwmeta.y.YStructure;

@Service
public class CermineServiceImpl implements CermineService {

    @Autowired
    private CermineTransformerService transformer;
    
    @Autowired
    private HierarchyService hierarchyService;
    
    @Autowired
    private DocumentStorageService storageService;
    
    @Autowired
    private JupiterUserService userService;
    
    private static final Logger LOGGER = LoggerFactory.getLogger(CermineServiceImpl.class);
    
    @Async
    public Future<CurrentDocumentBean> createDocument(String id, String parentId, ResolvedDocumentAttachmentBean attachment) {
        YElement element = prepareYElementByTransformer(new ByteArrayInputStream(attachment.getData()));
        element.setId(id);
        CurrentDocumentBean document = prepareElement(parentId, element);
        document.getAttachments().add(attachment);
        // This runs after prepareElement has attached the element to the document, so the content
        // file is added to the element the document holds.
        writeContentInformationInElement(attachment.getLocation(), attachment.getName(), document);
        document = storageService.saveWithoutValidation(document);
        return new AsyncResult<CurrentDocumentBean>(document);
    }


    /**
     * Records the attachment's location as a "full-text" content file with a generic binary MIME
     * type. The file name is used both as the file's name and as an added YName.
     */
    private void writeContentInformationInElement(String location, String fileName, CurrentDocumentBean document) {
        YContentFile content =
            new YContentFile(fileName, "full-text", "application/octet-stream", Arrays.asList(location));
        content.addName(new YName(fileName));
        document.getyElement().addContent(content);
    }
    
    /**
     * Prepare element.
     * 
     * @param parentId
     *            parent id
     * @param element
     *            y element
     * @return document
     */
    private CurrentDocumentBean prepareElement(String parentId, YElement element) {
        // The storage service prepares the document for the parent, using the type derived from
        // the element. The dataset is taken from the first hierarchy entry, so get(0) throws on an
        // empty hierarchy.
        CurrentDocumentBean document = storageService.prepareDocument(parentId, DocumentMetadata.getType(element));
        
        List<DocumentReferenceBean> hierarchy = hierarchyService.getDocumentHierarchy(parentId);
        prepareStructure(hierarchy, element);
        
        document.setyElement(element);
        document.setIdentifier(element.getId());
        document.setDataset(hierarchy.get(0).getDataset());
        return document;
    }

    /**
     * Elements reaching this point passed isArticle, so the journal structure exists. Any
     * ancestors from the transformer are cleared and replaced, one per hierarchy entry, in
     * hierarchy order, using each entry's level and identifier.
     */
    private void prepareStructure(List<DocumentReferenceBean> hierarchy, YElement element) {
        YStructure structure = element.getStructure("bwmeta1.hierarchy-class.hierarchy_Journal");
        structure.getAncestors().clear();
        for (DocumentReferenceBean ancestor : hierarchy) {
            structure.addAncestor(new YAncestor(ancestor.getType().getLevel(), ancestor.getIdentifier()));
        }
    }
    
    /**
     * Returns true only when the journal structure exists, has a current entry, and that entry's
     * level is the journal-article level. A missing structure or current entry returns false
     * instead of throwing.
     */
    private boolean isArticle(YElement element) {
        YStructure structure = element.getStructure("bwmeta1.hierarchy-class.hierarchy_Journal");
        if (structure == null)
            return false;
        YCurrent current = structure.getCurrent();
        if (null == current)
            return false;
        return "bwmeta1.level.hierarchy_Journal_Article".equals(current.getLevel());
    }
    
    /**
     * The current user is fetched only when debug logging is on. An empty result and a result with
     * no article element raise the same "No articles" error. More than one article raises an error
     * listing each one's toString. For example, a list of two non-article elements and one article
     * returns that article.
     */
    private YElement prepareYElementByTransformer(final InputStream pdfInputStream) {
        List<YExportable> yExportableList = prepareYExportableList(pdfInputStream);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("User: " + userService.getCurrentUser().getUsername() + " executed cermine and received " + yExportableList.size() + " yExportables");
        }
        if (yExportableList.size() == 0) {
            throw new GeneralServiceException("No articles in transformation");
        }
        
        List<YElement> articles = yExportableList.stream().filter(exportable -> exportable instanceof YElement).map(exportable -> (YElement)exportable)
                .filter(this::isArticle)
                .collect(Collectors.toList());
        if (articles.isEmpty()) {
            throw new GeneralServiceException("No articles in transformation");
        } else if (articles.size() > 1) {
            throw new GeneralServiceException("Too many articles in transformation:" + articles.stream().map(a -> a.toString()).collect(Collectors.joining(",")));
        }
        
        
        return articles.get(0);
    }


    private List<YExportable> prepareYExportableList(final InputStream pdfInputStream) {
        return transformer.transform(pdfInputStream);
    }
    
    /**
     * Passes the raw reference text to the transformer and returns its Optional result unchanged.
     */
    @Override
    public Optional<YRelation> generateBibliography(final String bibliographyText) {
        return this.transformer.parseReference(bibliographyText);
    }
    
    /**
     * Passes the raw affiliation text to the transformer and returns its result unchanged.
     */
    public YAffiliation generateAffiliation(final String affiliationText) {
        return this.transformer.parseAffiliation(affiliationText);
    }
}
