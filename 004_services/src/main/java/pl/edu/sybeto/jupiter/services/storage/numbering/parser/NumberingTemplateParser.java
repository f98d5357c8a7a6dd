/*
 * Turns a numbering template into tokens, then reads a matching value into those tokens.
 */
package pl.edu.sybeto.jupiter.services.storage.numbering.parser;

import java.util.List;

public interface NumberingTemplateParser {
    List<Token> parse(String template);

    List<Token> parse(String template, String value);

    List<Token> parse(List<Token> template, String value);
}
