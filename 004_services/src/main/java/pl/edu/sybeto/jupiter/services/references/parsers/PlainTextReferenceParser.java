/*
 * Parses plain text with one reference per line by handing each non-blank line to CermineService
 * and collecting the relations it returns. It claims the TEXT format and .txt files. Its empty
 * prefix lets the base class accept it for input the other parsers reject, and its
 * lowest-precedence order keeps it behind them in the service's list.
 */
package pl.edu.sybeto.jupiter.services.references.parsers;

import com.google.common.base.Charsets;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.cermine.CermineService;
import pl.edu.sybeto.jupiter.services.api.model.reference.ReferenceFormatUI;
import pl.edu.sybeto.model.bwmeta.y.YRelation;
import pl.edu.sybeto.model.transformers.TransformationException;

/**
 * Parser for plain text references (one reference per line)
 *
 */
@Component
@Order(Ordered.LOWEST_PRECEDENCE)
public class PlainTextReferenceParser extends AbstractReferenceParser {

    private static final String REFERENCE_TEXT_BEGIN = "";
    private static final List<String> SUPPORTED_FILE_EXTENSIONS = Collections.singletonList("txt");
    
    @Autowired
    private CermineService cermineService;

    @Override
    protected List<YRelation> parseReferenceInternal(InputStream stream) throws IOException {
        List<YRelation> result = new LinkedList<>();
        
        IOUtils.readLines(stream, Charsets.UTF_8)
            .forEach(line -> {
                if (StringUtils.isNotBlank(line)) {
                    try {
                        // A line for which generateBibliography returns an empty Optional is
                        // skipped, so the result can be shorter than the number of non-blank
                        // lines.
                        cermineService.generateBibliography(line).ifPresent(result::add);
                    } catch (Exception e) {
                        // The lambda can only throw unchecked exceptions, so any other exception
                        // is wrapped in a TransformationException that names the line. The first
                        // failing line stops the loop, and the base class then returns an empty
                        // list.
                        if (e instanceof TransformationException) throw e;
                        throw new TransformationException(e, "Error while analyzing referenceText : {}", line);
                    }
                }
            });
        return result;
    }

    @Override
    protected ReferenceFormatUI getSupportedFormat() {
        return ReferenceFormatUI.TEXT;
    }

    @Override
    protected String getReferenceTextBegin() {
        return REFERENCE_TEXT_BEGIN;
    }

    @Override
    protected List<String> getSupportedExtensions() {
        return SUPPORTED_FILE_EXTENSIONS;
    }

}
