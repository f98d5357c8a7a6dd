// Stand-in for the library platform's TextRecordPart (outside code, not served anywhere):
// a record part holding text (e.g. BWMeta XML).
package pl.edu.sybeto.synat.api.services.store.model;

import java.nio.charset.StandardCharsets;


public class TextRecordPart extends AbstractRecordPart {

    private final String textContent;

    public TextRecordPart(String path, String textContent, String... tags) {
        super(path, tags);
        this.textContent = textContent;
    }

    public String getTextContent() {
        return textContent;
    }

    @Override
    public long getLength() {
        return textContent.getBytes(StandardCharsets.UTF_8).length;
    }
}
