/*
 * Checks that every structure of an imported element has a parent that can be found, and returns
 * one ERROR result for each structure that fails. A structure with no parent passes only when its
 * own level is in TOP_LEVELS. A structure with a parent passes when the parent's level is in
 * IGNORED_LEVELS, when the parent is among the documents of the same import data, or when document
 * storage holds it. The results are collected into a list, which is empty when every structure
 * passes.
 */
package pl.edu.sybeto.jupiter.services.imports.validators;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedDocumentValidationResultBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ValidationSeverity;
import pl.edu.sybeto.jupiter.services.api.storage.AuthorizingDocumentStorageService;
import pl.edu.sybeto.jupiter.services.imports.DocumentImportStorage;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YStructure;

/**
 * Verify if document has correct ancestor structure.
 */
@Component
public class DocumentAncestorsValidator implements ImportedDocumentValidator {

    /**
     * Ancestors at these levels are never looked up, so a parent at one of these levels is never
     * reported.
     */
    private static final List<String> IGNORED_LEVELS = Arrays.asList("bwmeta1.level.hierarchy_Journal_Publisher");

    /**
     * The only levels whose structures may have no parent at all.
     */
    private static final List<String> TOP_LEVELS = Arrays.asList("bwmeta1.level.hierarchy_Journal_Journal");

    @Autowired
    private DocumentImportStorage importStorage;

    @Autowired
    private AuthorizingDocumentStorageService storageService;

    @Override
    public List<ImportedDocumentValidationResultBean> validate(ImportedDocumentBean importedDocument, YElement element) {
        List<ImportedDocumentValidationResultBean> results = new ArrayList<>();
        // Each structure is checked on its own, so an element with several faulty structures
        // yields several errors, and an element with no structures yields an empty list.
        for (YStructure struct : element.getStructures()) {
            YAncestor ancestor = struct.getParent();
            if (ancestor == null) {
                if (!TOP_LEVELS.contains(struct.getCurrent().getLevel())) {
                    results.add(createValidationError(importedDocument, "No parent for element id: " + element.getId()
                            + " level: " + struct.getCurrent().getLevel()));
                }
            } else {
                // The checks short-circuit from cheapest to costliest, so document storage is
                // queried only when the parent is neither ignored nor found in the import storage;
                // an error needs all three checks to fail.
                if (!IGNORED_LEVELS.contains(ancestor.getLevel())
                        && !importStorage.findImportedDocument(importedDocument.getImportData(), ancestor.getIdentity())
                                .isPresent()
                        && storageService.findDocumentById(ancestor.getIdentity(), CurrentDocumentBean.class) == null) {
                    results.add(createValidationError(importedDocument, "No parent with id: " + ancestor.getIdentity()
                            + " level: " + ancestor.getLevel()));
                }
            }
        }
        return results;
    }

    /**
     * Every problem this validator finds is reported with ERROR severity and tied to the imported
     * document.
     */
    private ImportedDocumentValidationResultBean createValidationError(ImportedDocumentBean importedDocument,
            String message) {
        ImportedDocumentValidationResultBean.ImportedDocumentValidationResultBuilder builder = new ImportedDocumentValidationResultBean.ImportedDocumentValidationResultBuilder(
                importedDocument, ValidationSeverity.ERROR, message);
        return builder.build();
    }
}
