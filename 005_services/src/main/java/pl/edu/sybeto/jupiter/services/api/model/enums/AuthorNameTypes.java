package pl.edu.sybeto.jupiter.services.api.model.enums;

/**
 * Name types a contributor's name may have; the constants are the type strings themselves.
 */
public enum AuthorNameTypes {
    /**
     * Lower case because name() must give the type string exactly.
     */
    canonical, forenames, surname
}
