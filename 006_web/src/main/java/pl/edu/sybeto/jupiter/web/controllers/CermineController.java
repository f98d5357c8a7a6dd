/*
 * Exposes two POST endpoints backed by CermineService: one turns an uploaded PDF into a new
 * document, the other builds a YAffiliation from free text. For a PDF, the upload named in the
 * request body is resolved to attachment data, a random UUID is generated as the new document's
 * identifier, and the service creates the document under the given parent. That identifier is
 * returned so the caller can refer to the created document.
 */
package pl.edu.sybeto.jupiter.web.controllers;

import java.io.IOException;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import pl.edu.sybeto.jupiter.services.api.cermine.CermineService;
import pl.edu.sybeto.jupiter.services.api.model.documents.ResolvedDocumentAttachmentBean;
import pl.edu.sybeto.jupiter.web.util.UploadDocumentAttachmentResolver;
import pl.edu.sybeto.model.bwmeta.y.YAffiliation;

@RestController
@RequestMapping("/cermine/")
public class CermineController {
   
    @Autowired
    private CermineService cermineService;
    @Autowired
    private UploadDocumentAttachmentResolver resolver;
    
    @RequestMapping(value = "/processPdf", method = RequestMethod.POST)
    public String processPdf(@RequestBody CermineFormBody formBody) throws IOException {
        ResolvedDocumentAttachmentBean attachment = resolver.resolveData(formBody.getFileId());
        // A fresh random identifier on every call, so two requests for the same upload create two
        // documents with different ids.
        String id = UUID.randomUUID().toString();
        // The parentId field is read directly, which the outer class may do with a private field
        // of its nested class.
        cermineService.createDocument(id, formBody.parentId, attachment);
        return id;
    }
    
    @RequestMapping(value = "/generateAffiliation", method = RequestMethod.POST)
    public YAffiliation generateAffiliation(@RequestBody String affiliationText) {
        return cermineService.generateAffiliation(affiliationText);
    }
    
    /**
     * Request body for processPdf, carrying the upload identifier and the parent document
     * identifier; either is null when absent from the body.
     */
    private static class CermineFormBody {
        private String parentId;
        private String fileId;

        public String getFileId() {
            return fileId;
        }
        public void setFileId(String fileId) {
            this.fileId = fileId;
        }
        public String getParentId() {
            return parentId;
        }
        public void setParentId(String parentId) {
            this.parentId = parentId;
        }
    }
}
