package pl.edu.sybeto.jupiter.rest.client.json.converters;

import com.fasterxml.jackson.databind.util.StdConverter;

import pl.edu.sybeto.jupiter.rest.model.util.YModelUtils;
import pl.edu.sybeto.model.bwmeta.y.YRichText;

/**
 * Removes all markup when deserializing, keeping the plain text of the first part.
 * 
 */
public class YRichtextDeserializingConverter extends StdConverter<YRichText, YRichText> {

    @Override
    public YRichText convert(YRichText value) {
        // Only the first part is kept and the rest are discarded; a rich text with no parts makes
        // get(0) throw.
        String text = value.toParts().get(0).toPlainText();
        return YModelUtils.buildRichText(text);
    }

}
