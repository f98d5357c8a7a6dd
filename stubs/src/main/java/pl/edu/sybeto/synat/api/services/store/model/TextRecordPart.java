// Stand-in for the library platform's TextRecordPart (outside code, not served anywhere):
// a record part holding text (e.g. BWMeta XML).
package pl.edu.sybeto.synat.api.services.store.model;

import java.nio.charset.StandardCharsets;

import pl.edu.sybeto.synat.api.services.store.PartType;

public class TextRecordPart extends AbstractRecordPart {

    private final String textContent;

    public TextRecordPart(String path, PartType type, String textContent, String... tags) {
        super(path, type, tags);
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
