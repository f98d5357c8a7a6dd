/*
 * Moves a set of documents under a target document in one request, leaving all the work to the
 * authorizing storage service.
 */
package pl.edu.sybeto.jupiter.web.controllers;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import pl.edu.sybeto.jupiter.services.api.storage.AuthorizingDocumentStorageService;

@RestController
@RequestMapping(value = "/structure")
public class StructureController {

    @Autowired
    private AuthorizingDocumentStorageService storageService;

    /**
     * The {targetDocumentId:.*} pattern keeps dots in the id, which Spring would otherwise strip
     * as a file extension; deleteParent is false when the query parameter is absent.
     */
    @RequestMapping(method = RequestMethod.POST, path = "/move/{targetDocumentId:.*}")
    public void moveDocuments(@PathVariable String targetDocumentId, @RequestBody Set<String> sourceDocuments, @RequestParam(defaultValue="false") boolean deleteParent) {
        storageService.moveDocuments(sourceDocuments, targetDocumentId, deleteParent);
    }
}
