package pl.edu.sybeto.jupiter.web.controllers;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMap.Builder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dozer.MappingException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.util.AntPathMatcher;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.HandlerMapping;

import pl.edu.sybeto.jupiter.services.api.model.documents.AttachmentOrgin;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentAttachmentBean;
import pl.edu.sybeto.jupiter.services.api.model.exceptions.GeneralServiceException;
import pl.edu.sybeto.jupiter.services.api.storage.attachments.AttachmentData;
import pl.edu.sybeto.jupiter.services.api.storage.attachments.DocumentAttachmentResolveManager;
import pl.edu.sybeto.jupiter.services.api.storage.attachments.MediaTypeUtil;
import pl.edu.sybeto.jupiter.web.util.CoverHelper;
import pl.edu.sybeto.jupiter.web.util.CoverHelper.CoverLocation;
import pl.edu.sybeto.jupiter.web.util.CoverHelper.CoverLocations;
import pl.edu.sybeto.jupiter.web.util.FileUploadStorage;
import pl.edu.sybeto.jupiter.web.util.UploadedFile;
import pl.edu.sybeto.jupiter.web.util.files.AttachmentFileData;
import pl.edu.sybeto.jupiter.web.util.files.FileResponseUtil;

/**
 * Attachment controller responsible for providing Attachment resolve services.
 */
@RestController
@RequestMapping("/attachment")
public class AttachmentController {

    private static final AntPathMatcher PATH_MATCHER = new AntPathMatcher();

    private static final String SLASH = "/";

    @Autowired
    private FileUploadStorage fileStorage;

    @Autowired
    private DocumentAttachmentResolveManager attachmentResolveManager;

    @Autowired
    private CoverHelper coverHelper;


    /**
     * Single entry point for every origin: for UPLOAD only fileId is used, for any other origin
     * only documentId and location are, so the unused parameters may be left out.
     */
    @RequestMapping(value = "/getContent", method = RequestMethod.GET)
    public ResponseEntity<byte[]> byteContent(HttpServletRequest request, HttpServletResponse response,
            @RequestParam AttachmentOrgin orgin, @RequestParam(required = false) String documentId, @RequestParam(required = false) String fileId,
            @RequestParam(required = false) String location) throws IOException {
    	AttachmentData attachmentData = fetchAttachment(orgin, documentId, fileId, location);	
        return handleResponse(attachmentData, request, response);
    }
    
    /**
     * Wraps the attachment so FileResponseUtil can build the byte response from the request and
     * response; a missing attachment is passed on as null, which FileResponseUtil answers with 404.
     */
    private ResponseEntity<byte[]> handleResponse(AttachmentData attachmentData, HttpServletRequest request, HttpServletResponse response) throws UnsupportedEncodingException, MappingException, IOException{
    	return FileResponseUtil.handleResponse(attachmentData == null ? null : new AttachmentFileData(attachmentData), request, response);
    }

    /**
     * Provides uploaded attachment.
     * @param request servlet request
     * @param response http response
     * @param fileId uploaded file identifier 
     * @return ResponseEntity
     * @throws IOException
     */
    @RequestMapping(value = "/uploaded/{fileId}", method = RequestMethod.GET)
    public ResponseEntity<byte[]> getUploadedContent(HttpServletRequest request, HttpServletResponse response, @PathVariable String fileId) 
        throws IOException {
    	AttachmentData attachmentData = fetchUploadedAttachment(fileId);
        
        return handleResponse(attachmentData, request, response);
        
    }

    /**
     * Provides content for the defined document attachment.
     * @param request servlet request
     * @param response HTTP response
     * @param documentId documentId
     * @param orgin attachment orgin
     * @param location attachment location
     * @return attachment content
     * @throws IOException
     */
    @RequestMapping(value = "/content/{documentId:.+}/{orgin}/{location}", method = RequestMethod.GET)
    public ResponseEntity<byte[]> getContent(HttpServletRequest request, HttpServletResponse response, @PathVariable String documentId,
            @PathVariable AttachmentOrgin orgin, @PathVariable String location) throws IOException {

    	// No fileId is passed, so this route is meant for origins resolved through the resolve
    	// manager by document and location.
    	AttachmentData attachmentData = fetchAttachment(orgin, documentId, null, location);
        return handleResponse(attachmentData, request, response);
    }


    /**
     * Provides content for a document attachment whose location is a {@code yar://} path,
     * which may contain slashes and is therefore taken from the rest of the request URI.
     */
    @RequestMapping(value = "/content/{documentId:.+}/{orgin}/yar://**", method = RequestMethod.GET)
    public ResponseEntity<byte[]> getContent(HttpServletRequest request, HttpServletResponse response, @PathVariable String documentId,
            @PathVariable AttachmentOrgin orgin) throws IOException {

        String location = PATH_MATCHER.extractPathWithinPattern(request.getAttribute(HandlerMapping.BEST_MATCHING_PATTERN_ATTRIBUTE).toString(),
                request.getRequestURI());
        AttachmentData attachmentData = fetchAttachment(orgin, documentId, null, "yar://" + location);
        return handleResponse(attachmentData, request, response);
    }

    /**
     * Provides link to document preview cover.
     *
     * @param documentId target document identifier
     * @return map with couple of links:
     *          <ul><li> {@code ancestor} - link representing preview of main document ancestor.</li>
     *              <li>{@code document} - link representing preview of main document preview.</li>
     *          </ul>
     *
     * @throws IOException cover resolving problems
     */
    @RequestMapping(value = "/getCoverLink/{documentId:.+}", method = RequestMethod.GET)
    public Map<String, String> resolveCoverLocation(@PathVariable String documentId)
            throws IOException {

        CoverLocations coverLocations = coverHelper.resolveCoverLocation(documentId);
        Builder<String, String> builder = ImmutableMap.builder();

        // ImmutableMap.Builder rejects null values and duplicate keys, so each link is added only
        // when its location exists. The returned map may therefore be empty.
        if (coverLocations.getAncestor() != null) {
            builder.put("ancestor",  bulidCoverLink(coverLocations.getAncestor()));
        }

        if (coverLocations.getDocument() != null) {
            builder.put("document", bulidCoverLink(coverLocations.getDocument()));
        }

        return builder.build();
    }

    private String bulidCoverLink(CoverLocation coverLocation) {
        if (coverLocation == null) {
            return null;
        }

        if (coverLocation.isRemote()) {
            return coverLocation.getLocation();
        }

        StringBuilder url = new StringBuilder();
        url.append("/attachment/content/").append(coverLocation.getDocumentId()).append(SLASH)
           .append(coverLocation.getOrgin()).append(SLASH).append(coverLocation.getLocation());

        return url.toString();
    }

    /**
     * Provides media type for the given file name.
     * @param filename file name
     * @return media type name
     */
    @RequestMapping(value = "/resolveMediaType", method = RequestMethod.GET)
    public String resolveMediaType(@RequestParam String filename) {
        // Returns the media type's string form, derived from the file name alone.
        return MediaTypeUtil.getMediaType(filename).toString();
    }

    /**
     * Fetch attachment depending on the {@link AttachmentOrgin}.
     *   If attachment is a UPLOAD retrieve internal storage otherwise resolve it through the attachment resolve manager.
     *
     * @param orgin attachment orgin
     * @param documentId document identifier
     * @param fileId uploaded file identifier
     * @param location attachment location
     * @return attachment data
     * @throws IOException problems with retrieving attachment
     *
     * @see AttachmentOrgin
     */
    private AttachmentData fetchAttachment(AttachmentOrgin orgin, String documentId, String fileId, String location)
            throws IOException {
    	// UPLOAD reads from the local upload storage using fileId. Every other origin goes through
    	// the resolve manager with documentId and location.
    	if (orgin.equals(AttachmentOrgin.UPLOAD)){
    		return fetchUploadedAttachment(fileId);
    	} else {
    		DocumentAttachmentBean reference = new DocumentAttachmentBean();
            reference.setOrgin(orgin);
            reference.setDocumentId(documentId);
            reference.setLocation(location);
            return attachmentResolveManager.resolveAttachment(reference);
    	}
    }
    
    /**
     * Fetch uploaded attachment data from internal storage.
     *
     * @param fileId uploaded file identifier
     * @return attachment data
     * @throws IOException problems with retrieving attachment
     *
     * @see AttachmentOrgin
     */
    private AttachmentData fetchUploadedAttachment(String fileId)
            throws IOException {
        UploadedFile uploadedFile = fileStorage.fetchFile(fileId);

        // The metadata is checked before the data is read, so an unknown id fails with a service
        // exception instead of returning empty content.
        if (uploadedFile == null) {
            throw new GeneralServiceException("Uploaded file with id: " + fileId + " doesn't exist");
        }

        byte[] fileData = fileStorage.fetchData(fileId);
        // The length comes from the stored metadata, not from the size of fileData.
        return new AttachmentData(uploadedFile.getFileName(), uploadedFile.getLength(), uploadedFile.getContentType(),
                uploadedFile.getUploadDate(), fileData);
    }
}
