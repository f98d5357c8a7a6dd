/*
 * Supplies a file's name, length, media type, modification time and bytes for serving as a
 * download.
 */
package pl.edu.sybeto.jupiter.web.util.files;

import java.util.Date;

import org.springframework.http.MediaType;

public interface FileData {
    String getFileName();
    long getTotalLength();
    MediaType getContentType();
    Date getLastModified();
    byte[] getData();
}
