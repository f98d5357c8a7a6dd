/*
 * Finds thumbnail locations for a document and for its nearest ancestor that has one. The document
 * is loaded from storage, its ancestors are rebuilt through AncestorsHelper, and each candidate
 * element is searched for thumbnails. The first location found is classed as remote or as a local
 * attachment of origin JUPITER or INFONA. Results come back as a CoverLocations pair in which
 * either side may be null.
 */
package pl.edu.sybeto.jupiter.web.util;

import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.util.YContentUtils;
import pl.edu.sybeto.jupiter.services.api.model.documents.AttachmentOrgin;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.storage.AuthorizingDocumentStorageService;
import pl.edu.sybeto.jupiter.services.api.storage.attachments.AttachmentsService;
import pl.edu.sybeto.model.bwmeta.y.AbstractElementInfo;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.synat.logic.model.utils.YModelPropertyExtractor;
import pl.edu.sybeto.synat.logic.model.utils.YModelPropertyExtractorImpl;
import pl.edu.sybeto.synat.logic.model.utils.YModelUtils;

/**
 * Helper class for resolving cover using doc's location
 * 
 */
@Component
public class CoverHelper {

    @Autowired
    private AuthorizingDocumentStorageService storageService;

    @Autowired
    private AncestorsHelper ancestorsHelper;

    @Autowired
    private AttachmentsService attachmentsService;

    private YModelPropertyExtractor propExtractor = new YModelPropertyExtractorImpl();


    /**
     * Returns an empty pair, both sides null, when storage finds no document for the id.
     */
    public CoverLocations resolveCoverLocation(String documentId) {
        CurrentDocumentBean document = storageService.findDocumentById(documentId, CurrentDocumentBean.class);

        if (document != null) {
            YElement yElement = document.getyElement();
            // Ancestor cover and own cover are resolved independently, so a document can carry
            // both.
            CoverLocation ancestorCover = resolveCoverFromAncestors(yElement);

            CoverLocation elementCover = resolveCoverLocation(yElement, yElement.getId());
            
            return new CoverLocations(ancestorCover, elementCover);
        }

        return new CoverLocations();
    }

    private CoverLocation resolveCoverFromAncestors(YElement yElement) {
        YStructure structure = YModelUtils.getDefaultStructure(yElement);

        // The element's own ancestor list only gates the lookup; the ancestors actually searched
        // come from buildAncestors, which may return an empty list.
        if (structure.getAncestors().size() >= 1) {
            // nearest ancestor with a thumbnail wins
            List<YAncestor> ancestors = ancestorsHelper.buildAncestors(structure);
            // Lists.reverse gives a reversed view, so the last element of the built list is
            // checked first.
            for (YAncestor ancestor: Lists.reverse(ancestors)) {
                CoverLocation coverLocation = resolveCoverLocation(ancestor, ancestor.getIdentity()); 
                if (coverLocation != null) {
                    return coverLocation;
                }
            }
            
        }
        return null;
    }

    private CoverLocation resolveCoverLocation(AbstractElementInfo<?> element, String identity) {

        // Only the first location of the first thumbnail is used; later thumbnails are ignored.
        List<YContentFile> covers = propExtractor.findAllThumbnailLocations(element);
        if (!covers.isEmpty()) {
            String location = covers.get(0).getLocations().get(0);
            
            boolean remote = location.startsWith("yar://") ? false : YContentUtils.isRemote(location);
            
            if (remote) {
                // Remote covers carry no origin.
                return new CoverLocation(identity, location, null, remote);
            } else {
                // A local location counts as JUPITER when the attachments service reports it
                // stored, otherwise as INFONA.
                AttachmentOrgin orgin = attachmentsService.isAttachmentStored(location) ? AttachmentOrgin.JUPITER : AttachmentOrgin.INFONA;
                return new CoverLocation(identity, location, orgin, remote);
            }
        }

        return null;
    }
    
    /**
     * Immutable pair of the ancestor's cover and the document's own cover.
     */
    public static final class CoverLocations {
        private final CoverLocation ancestor;
        private final CoverLocation document;
        
        public CoverLocations() {
            this(null, null);
        }

        public CoverLocations(CoverLocation ancestor, CoverLocation document) {
            this.ancestor = ancestor;
            this.document = document;
        }

        public CoverLocation getAncestor() {
            return ancestor;
        }

        public CoverLocation getDocument() {
            return document;
        }
    }
    
    /**
     * Immutable description of one cover: the identity of the element it came from, its location,
     * its origin (null for remote covers) and the remote flag.
     */
    public static final class CoverLocation {
        private final String documentId;
        private final String location;
        private final AttachmentOrgin orgin;
        private final boolean remote;
        public CoverLocation(String documentId, String location, AttachmentOrgin orgin, boolean remote) {
            this.documentId = documentId;
            this.location = location;
            this.orgin = orgin;
            this.remote = remote;
        }
        public String getDocumentId() {
            return documentId;
        }
        public String getLocation() {
            return location;
        }
        public AttachmentOrgin getOrgin() {
            return orgin;
        }
        
        public boolean isRemote() {
            return remote;
        }
        
    }
}
