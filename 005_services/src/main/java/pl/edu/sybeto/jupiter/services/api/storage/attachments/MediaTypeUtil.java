package pl.edu.sybeto.jupiter.services.api.storage.attachments;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.InvalidMediaTypeException;
import org.springframework.http.MediaType;
import org.springframework.http.MediaTypeFactory;

/**
 * Media types of attachments; what cannot be told is application/octet-stream.
 */
public final class MediaTypeUtil {

    private MediaTypeUtil() {
    }

    /**
     * @return the media type the given string names
     */
    public static MediaType parseMediaType(String mediaType) {
        // Null, empty or whitespace gives octet-stream rather than an exception.
        if (StringUtils.isBlank(mediaType)) {
            return MediaType.APPLICATION_OCTET_STREAM;
        }
        try {
            return MediaType.parseMediaType(mediaType);
        } catch (InvalidMediaTypeException e) {
            // A malformed string also falls back, e.g. "text" with no subtype.
            return MediaType.APPLICATION_OCTET_STREAM;
        }
    }

    /**
     * @return the media type of a file with the given name, from its extension
     */
    public static MediaType getMediaType(String filename) {
        // Looks the extension up among Spring's known types. An unknown or missing extension gives
        // octet-stream.
        return MediaTypeFactory.getMediaType(filename).orElse(MediaType.APPLICATION_OCTET_STREAM);
    }

}
