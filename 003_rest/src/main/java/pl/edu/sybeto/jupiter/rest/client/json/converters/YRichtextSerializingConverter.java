package pl.edu.sybeto.jupiter.rest.client.json.converters;

import com.fasterxml.jackson.databind.util.StdConverter;

import pl.edu.sybeto.jupiter.rest.model.util.YModelUtils;
import pl.edu.sybeto.model.bwmeta.y.YRichText;

/**
 * Removes all markup when serializing, replacing the rich text with its string form.
 *
 */
public class YRichtextSerializingConverter extends StdConverter<YRichText, YRichText> {

    @Override
    public YRichText convert(YRichText value) {
        // The result holds only plain text, so any markup in the parts is not written to JSON.
        String richText = YModelUtils.yRichTextToString(value);
        YRichText yRichText = new YRichText();
        yRichText.setText(richText);
        return yRichText;
    }

}
