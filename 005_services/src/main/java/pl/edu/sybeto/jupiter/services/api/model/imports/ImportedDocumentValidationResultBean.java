/*
 * Records one validation finding for an imported document: the document, a severity and a message.
 * Instances come from the nested builder because the constructor is protected. Building a result
 * also escalates the document's own severity, so the document ends up holding the most severe
 * finding recorded against it.
 */
package pl.edu.sybeto.jupiter.services.api.model.imports;

import org.apache.commons.lang3.builder.Builder;

import pl.edu.sybeto.jupiter.services.api.model.BaseBean;

/**
 * Imported document validation results representation.
 * 
 */
public class ImportedDocumentValidationResultBean extends BaseBean {
    /** Serial version uid. */
    private static final long serialVersionUID = -6105434176667792736L;

    private ImportedDocumentBean importedDocument;
    private ValidationSeverity severity;
    private String message;

    /**
     * Protected, so code outside the package and subclasses goes through
     * ImportedDocumentValidationResultBuilder, which keeps the document's severity up to date.
     */
    protected ImportedDocumentValidationResultBean() {
        super();
    }

    /**
     * @return the importedDocument
     */
    public ImportedDocumentBean getImportedDocument() {
        return importedDocument;
    }

    /**
     * @param importedDocument
     *            the importedDocument to set
     */
    public void setImportedDocument(ImportedDocumentBean importedDocument) {
        this.importedDocument = importedDocument;
    }

    /**
     * @return the severity
     */
    public ValidationSeverity getSeverity() {
        return severity;
    }

    /**
     * @param severity
     *            the severity to set
     */
    public void setSeverity(ValidationSeverity severity) {
        this.severity = severity;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message
     *            the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Captures document, severity and message up front; each build call creates a new result and
     * may update the shared document.
     */
    public static class ImportedDocumentValidationResultBuilder implements Builder<ImportedDocumentValidationResultBean> {

        private final ImportedDocumentBean importedDocument;

        private final ValidationSeverity severity;

        private final String message;

        public ImportedDocumentValidationResultBuilder(ImportedDocumentBean importedDocument, ValidationSeverity severity, String message) {
            this.importedDocument = importedDocument;
            this.severity = severity;
            this.message = message;
        }

        @Override
        public ImportedDocumentValidationResultBean build() {
            final ImportedDocumentValidationResultBean result = new ImportedDocumentValidationResultBean();
            result.setImportedDocument(importedDocument);
            result.setSeverity(severity);
            // ValidationSeverity declares ERROR, WARN, INFO, OK, so compareTo ranks ERROR lowest.
            // Example: document at OK, result WARN gives 3 - 1 = 2 > 0, so the document becomes
            // WARN; a later INFO result gives 1 - 2 < 0 and the document stays WARN. The document,
            // its severity and the result severity must all be non-null, or this line throws
            // NullPointerException.
            if (importedDocument.getValidationSeverity().compareTo(result.getSeverity()) > 0) {
                importedDocument.setValidationSeverity(result.getSeverity());
            }
            result.setMessage(message);
            return result;
        }
    }
}
