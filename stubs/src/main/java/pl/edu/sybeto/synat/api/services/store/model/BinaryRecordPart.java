// Stand-in for the library platform's BinaryRecordPart (outside code, not served anywhere):
// a record part holding bytes (e.g. an attachment's file).
package pl.edu.sybeto.synat.api.services.store.model;

import java.io.ByteArrayInputStream;
import java.io.InputStream;


public class BinaryRecordPart extends AbstractRecordPart {

    private final byte[] content;

    public BinaryRecordPart(String path, byte[] content, String... tags) {
        super(path, tags);
        this.content = content.clone();
    }

    /** A new stream over the content; the caller closes it. */
    public InputStream getContentAsStream() {
        return new ByteArrayInputStream(content);
    }

    @Override
    public long getLength() {
        return content.length;
    }
}
