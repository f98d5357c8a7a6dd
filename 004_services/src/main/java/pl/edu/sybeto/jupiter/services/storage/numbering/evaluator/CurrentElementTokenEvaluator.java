/*
 * Fills a current-number token, Arabic or Roman, for a new element. It takes the ancestor at the
 * token's level and fetches that ancestor's descendants of the new element's document type through
 * SiblingsRetriever. It then finds the sibling whose name yields the greatest number and sets the
 * token to that number plus one. Names are parsed back through the current template to pull out
 * the matching token's value, while journal-year names are read whole and default to the current
 * year. When no name yields a number, the count of siblings plus one is used.
 */
package pl.edu.sybeto.jupiter.services.storage.numbering.evaluator;

import com.github.fracpete.romannumerals4j.RomanNumeralFormat;

import java.text.ParsePosition;
import java.time.LocalDate;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.storage.numbering.NumberingTemplateField;
import pl.edu.sybeto.jupiter.services.storage.numbering.parser.EvaluatingToken;
import pl.edu.sybeto.jupiter.services.storage.numbering.parser.NumberingTemplateParser;
import pl.edu.sybeto.jupiter.services.storage.numbering.parser.Token;

@Component
public class CurrentElementTokenEvaluator extends EvaluatingTokenAbstractEvaluator {

    private static final Logger LOGGER = LoggerFactory.getLogger(CurrentElementTokenEvaluator.class);

    @Autowired
    private SiblingsRetriever siblingsRetriever;

    @Autowired
    private NumberingTemplateParser parser;

    /**
     * Shared by parseNumber and getValue, so Roman names are read and written with the same
     * format.
     */
    private RomanNumeralFormat format = new RomanNumeralFormat();

    @Override
    public void evaluate(EvaluationContext<EvaluatingToken> context) {
        DocumentReferenceBean rootNumberingParent = this.getParent(context.getParentDocument(), context.getToken().getLevel());
        List<DocumentReferenceBean> siblings = this.siblingsRetriever.getSiblings(context.getDocumentType(), rootNumberingParent);
        Stream<String> siblingNamesStream = siblings.stream().map(bean -> bean.getName());
        // Sorted by the number each name holds, so the last one is the numerically greatest ("10"
        // after "9", "X" after "IX"); names holding none come first.
        Map<String, Integer> numbers = new HashMap<>();
        // Each key is the value that name would lead to, its number plus one, or null for a blank
        // or unparseable name; duplicate names share one entry.
        siblings.forEach(bean -> numbers.put(bean.getName(), StringUtils.isBlank(bean.getName()) ? null
                : this.getNextSequenceValueFromLastSibling(context, bean.getName())));
        Comparator<String> byNumber = Comparator.comparing(numbers::get, Comparator.nullsFirst(Comparator.naturalOrder()));
        // Names with equal keys count as equal in the TreeSet, so only one is kept, which is
        // enough because only the last is read; for example names holding 9 and 10 get keys 10 and
        // 11, leaving the name holding 10 last.
        SortedSet<String> siblingNames = siblingNamesStream.collect(Collectors.toCollection(() -> new TreeSet<String>(byNumber)));
        String lastSibling = siblingNames.isEmpty() ? null : siblingNames.last();
        // With no siblings lastSibling is null, which gives null here except for journal years,
        // where it gives the current year.
        Integer nextSequenceValue = this.getNextSequenceValueFromLastSibling(context, lastSibling);
        if (nextSequenceValue == null) {
            // For example, in an Arabic field two siblings whose names hold no digits-only value
            // give 3.
            nextSequenceValue = siblings.size() + 1;
        }
        context.getToken().setValue(getValue(nextSequenceValue, this.isArabic(context.getToken().getField())));
    }

    /**
     * Returns the number held by a sibling name plus one, or null when the name is blank, does not
     * fit the current template or holds no number of the right kind.
     */
    private Integer getNextSequenceValueFromLastSibling(EvaluationContext<EvaluatingToken> context, String lastSibling) {
        boolean arabic = this.isArabic(context.getToken().getField());
        // Journal years bypass the template and never return null.
        if (context.getDocumentType() == DocumentType.JOURNAL_YEAR) {
            return this.getNextYearValue(lastSibling, arabic);
        }

        if (StringUtils.isBlank(lastSibling)) {
            return null;
        }

        String lastValueToken = this.getParsedValue(context, lastSibling);
        if (lastValueToken == null) {
            return null;
        }

        Integer number = this.parseNumber(lastValueToken, arabic);
        return number != null ? number + 1 : null;
    }

    /**
     * A name parsed to N gives N+1; a blank or unparseable name gives the current year from the
     * system clock.
     */
    private int getNextYearValue(String lastSibling, boolean arabic) {
        Integer result = null;
        if (!StringUtils.isBlank(lastSibling)) {
            result = this.parseNumber(lastSibling, arabic);
        }
        return result != null ? result + 1 : LocalDate.now().getYear();
    }

    private Integer parseNumber(String lastSibling, boolean arabic) {
        Number number = null;
        if (!arabic) {
            // The Roman parse is tried first; when it yields null, any number NumberUtils can
            // create is accepted, with fractions cut off by intValue.
            number = format.parse(lastSibling, new ParsePosition(0));
            if (number == null && NumberUtils.isCreatable(lastSibling)) {
                number = NumberUtils.createNumber(lastSibling);
            }
        } else if (NumberUtils.isDigits(lastSibling)) {
            // Arabic fields are parsed strictly: a name that is not all digits gives null.
            number = new Integer(lastSibling);
        }
        return number != null ? number.intValue() : null;
    }

    /**
     * Splits the sibling name by the current template and returns the value of the first parsed
     * token whose definition matches the token being evaluated; a parse failure is logged and,
     * like a name with no matching token, gives null.
     */
    private String getParsedValue(EvaluationContext<EvaluatingToken> context, String lastSibling) {
        try {
            List<Token> parsedTokens = parser.parse(context.getCurrentTemplate(), lastSibling);
            for (Token token: parsedTokens) {
                if (context.getToken().isDefinitionEqual(token)) {
                    return token.getValue();
                }
            }
        } catch (Exception e) {
            LOGGER.warn("Couldn't parse last sibling token: " + lastSibling + " while adding element");
        }
        return null;
    }

    /**
     * The number is never null here, since evaluate falls back to a count.
     */
    private String getValue(Integer number, boolean arabic) {
        if (arabic) {
            return String.valueOf(number);
        } else {
            return format.format(number);
        }
    }

    private boolean isArabic(NumberingTemplateField field) {
        return NumberingTemplateField.CURRENT_ARABIC == field;
    }

    @Override
    public boolean supports(EvaluatingToken token) {
        return token.getField() == NumberingTemplateField.CURRENT_ARABIC || token.getField() == NumberingTemplateField.CURRENT_ROMAN;
    }
}
