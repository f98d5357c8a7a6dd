/*
 * Maps the one-character tokens of a numbering template to the value each token stands for, so a
 * parser can turn a token character into a field and back.
 */
package pl.edu.sybeto.jupiter.services.storage.numbering;

import org.apache.commons.lang3.StringUtils;

import pl.edu.sybeto.jupiter.services.api.model.exceptions.DataException;

/**
 * Numbering template field that can be used as replacement token.
 * 
 * @see pl.edu.sybeto.jupiter.services.storage.numbering.parser.NumberingTemplateParser
 */
public enum NumberingTemplateField {
    /**
     * Current arabic number
     */
    CURRENT_ARABIC("c"),
    /**
     * Current roman number
     */
    CURRENT_ROMAN("C"),
    /**
     * Parent name
     */
    PARENT_NAME("p");

    private final String discriminator;

    NumberingTemplateField(final String discriminator) {
        this.discriminator = discriminator;
    }

    public String getDiscriminator() {
        return discriminator;
    }

    /**
     * Linear scan over all constants with a case-sensitive comparison, so "c" gives CURRENT_ARABIC
     * and "C" gives CURRENT_ROMAN, while null or any unlisted string throws DataException.
     */
    public static NumberingTemplateField fromDiscriminator(String discriminator) {
        for (NumberingTemplateField field : values()) {
            if (StringUtils.equals(discriminator, field.discriminator)) {
                return field;
            }
        }
        throw new DataException("Couldn't parse discriminator: " + discriminator);
    }
}
