/*
 * Provides two paged document searches for administration, one by user and one by group, both run
 * through the authorizing storage service. Each returns an empty page without calling the service
 * when its query lacks the id it filters on.
 */
package pl.edu.sybeto.jupiter.web.controllers;

import java.util.ArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.query.GroupSearchDocumentsQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.UserDocumentsQuery;
import pl.edu.sybeto.jupiter.services.api.storage.AuthorizingDocumentStorageService;

@RestController
@RequestMapping(value = "/administration")
public class UserDocumentsController {


    @Autowired
    private AuthorizingDocumentStorageService storageService;

    @RequestMapping(value="/user/documents", method=RequestMethod.POST)
    public Page<DocumentReferenceBean> findUserDocuments(@RequestBody UserDocumentsQuery query){
        // Without a user id the service is not called at all.
        if (query.getUserId() != null) {
            return storageService.findDocuments(query);
        }
        // A PageImpl built from a list alone reports a single page with zero elements and total
        // zero, whatever page size the query asked for.
        return new PageImpl<DocumentReferenceBean>(new ArrayList<DocumentReferenceBean>());
    }


    @RequestMapping(value="/user/group/documents", method=RequestMethod.POST)
    public Page<DocumentReferenceBean> findDocuments(@RequestBody GroupSearchDocumentsQuery query){
        // Same guard as above, applied to the group id.
        if (query.getGroupId() != null) {
            return storageService.findDocuments(query);
        }
        return new PageImpl<DocumentReferenceBean>(new ArrayList<DocumentReferenceBean>());
    }
}
