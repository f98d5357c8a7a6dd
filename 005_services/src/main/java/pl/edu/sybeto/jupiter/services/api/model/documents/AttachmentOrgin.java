package pl.edu.sybeto.jupiter.services.api.model.documents;

/**
 * Where an attachment's bytes are held: the platform's store (INFONA), the program's database
 * (JUPITER), the upload storage (UPLOAD) or an import (IMPORT).
 */
public enum AttachmentOrgin {
    /**
     * Renaming or reordering constants changes what name() and ordinal() give.
     */
    INFONA, JUPITER, UPLOAD, IMPORT
}
