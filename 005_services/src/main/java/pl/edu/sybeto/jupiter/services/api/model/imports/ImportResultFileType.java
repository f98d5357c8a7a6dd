/*
 * Lists the kinds of result files an import can produce. Each constant carries a file extension,
 * an implemented flag, and the type and subtype parts of a media type. CSV is the only constant:
 * ".csv", implemented, "text" and "csv".
 */
package pl.edu.sybeto.jupiter.services.api.model.imports;

/**
 * Possible types of results files created by import.
 * 
 */
public enum ImportResultFileType {

    CSV(".csv", true, "text", "csv");

    private final String extension;

    private final boolean implemented;

    /**
     * Type and subtype are kept apart; for CSV they are "text" and "csv", which together form
     * text/csv.
     */
    private final String mediaType;
    private final String mediaSubtype;

    ImportResultFileType(String extension, boolean implemented, String mediaType, String mediaSubtype) {
        this.extension = extension;
        this.implemented = implemented;
        this.mediaType = mediaType;
        this.mediaSubtype = mediaSubtype;
    }

    public String getExtension() {
        return extension;
    }

    public boolean isImplemented() {
        return implemented;
    }

    public String getMediaSubtype() {
        return mediaSubtype;
    }

    public String getMediaType() {
        return mediaType;
    }

}
