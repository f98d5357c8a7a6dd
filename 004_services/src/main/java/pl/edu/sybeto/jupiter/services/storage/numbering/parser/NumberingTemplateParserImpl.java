/*
 * Splits a numbering template into literal and field tokens, and reads a concrete value back into
 * such tokens. The string-only parse scans for field markers and cuts the text between them into
 * literals. The value parse copies the tokens and builds one regular expression from them. It then
 * requires the whole value to match and stores each captured group in the field token it came
 * from.
 */
package pl.edu.sybeto.jupiter.services.storage.numbering.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.exceptions.DataException;
import pl.edu.sybeto.jupiter.services.storage.numbering.NumberingTemplateField;

@Component
public class NumberingTemplateParserImpl implements NumberingTemplateParser {

    // '%' followed by an optional level (1-5) and a single-letter field discriminator
    private static final Pattern PATTERN = Pattern.compile("%([1-5])?([a-zA-Z])");

    @Override
    public List<Token> parse(String template) {
        List<Token> parsedTokens = new ArrayList<>();
        Matcher matcher = PATTERN.matcher(template);
        // Index just past the last consumed marker; text from here up to the next match becomes a
        // literal, so "No %2x" yields a literal "No " and then a field token of level 2.
        int currentIndex = 0;
        while (matcher.find()) {
            int nextIndex = matcher.start();
            if (currentIndex != nextIndex) {
                parsedTokens.add(new LiteralToken(template.substring(currentIndex, nextIndex)));
            }
            String levelGroup = matcher.group(1);
            // A marker without a digit, such as "%x", defaults to level 1; "%6x" does not match at
            // all and stays inside the literal text.
            Integer level = StringUtils.isNotBlank(levelGroup) ? Integer.valueOf(levelGroup) : 1;
            NumberingTemplateField field = NumberingTemplateField.fromDiscriminator(matcher.group(2));

            parsedTokens.add(new EvaluatingToken(field, level));
            currentIndex = matcher.end();
        }
        if (currentIndex != template.length()) {
            parsedTokens.add(new LiteralToken(template.substring(currentIndex)));
        }
        return parsedTokens;
    }

    // Copies the tokens so that evaluating them leaves the given template untouched
    private <T extends Cloneable> List<T> clone(List<T> source) {
        return source.stream().map(s -> {
            try {
                return (T) ObjectUtils.clone(s);
            } catch (Exception e) {
                throw new NotImplementedException(e);
            }
        }).collect(Collectors.toList());
    }

    @Override
    public List<Token> parse(List<Token> template, String value) {
        // The caller's tokens stay unevaluated, so one parsed template can be reused for many
        // values.
        List<Token> tokens = clone(template);
        StringBuffer templatePattern = new StringBuffer();
        Map<Integer, Token> groups = new HashMap<>();
        // Groups are numbered from 1 in the order the fields appear, which is the order of the
        // parenthesised groups appended below.
        int currentGroup = 1;
        for (Token token : tokens) {
            if (token instanceof LiteralToken) {
                // Quoting makes dots or brackets in literal text match themselves; a literal "A-"
                // followed by an arabic field gives \QA-\E(\d+), and the value "A-12" sets that
                // field to "12".
                templatePattern.append(Pattern.quote(token.getValue()));
            } else {
                EvaluatingToken evaluatingToken = (EvaluatingToken) token;
                switch (evaluatingToken.getField()) {
                    case PARENT_NAME:
                        templatePattern.append("(.+)");
                        break;
                    case CURRENT_ARABIC:
                        templatePattern.append("(\\d+)");
                        break;
                    case CURRENT_ROMAN:
                        templatePattern.append("([IVXLCDM]+)");
                        break;
                }
                groups.put(currentGroup++, token);
            }
        }

        Pattern pattern = Pattern.compile(templatePattern.toString());
        Matcher matcher = pattern.matcher(value);
        // matches() needs the whole value to fit, so extra leading or trailing text fails with a
        // DataException that names the built pattern.
        if (!matcher.matches()) {
            throw new DataException("Required template: " + templatePattern + " doesn't match the value: " + value);
        }

        for (Map.Entry<Integer, Token> entry : groups.entrySet()) {
            entry.getValue().setValue(matcher.group(entry.getKey()));
        }


        return tokens;
    }

    @Override
    public List<Token> parse(String template, String value) {
        List<Token> tokens = parse(template);
        return parse(tokens, value);
    }
}
