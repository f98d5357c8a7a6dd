/*
 * Turns a references input into YRelation objects in two stages: the preprocessors rewrite the
 * reference text in turn, then one parser is chosen and parses it. The preprocessors change the
 * caller's ReferencesInput in place, so parser choice and parsing both see the rewritten text.
 * Both injected lists are ordered by each bean's @Order, and that order decides which preprocessor
 * runs first and which parser wins.
 */
package pl.edu.sybeto.jupiter.services.references;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.jupiter.services.api.model.exceptions.GeneralServiceException;
import pl.edu.sybeto.jupiter.services.api.model.reference.ReferencesInput;
import pl.edu.sybeto.jupiter.services.api.model.reference.parsers.ReferenceParser;
import pl.edu.sybeto.jupiter.services.api.model.reference.preprocessors.ReferencePreprocessor;
import pl.edu.sybeto.jupiter.services.api.reference.ReferenceParserService;
import pl.edu.sybeto.model.bwmeta.y.YRelation;

@Service
public class ReferenceParserServiceImpl implements ReferenceParserService {

    protected final Logger logger = LoggerFactory.getLogger(ReferenceParserServiceImpl.class);
    
    /**
     * The plain-text parser sorts last here, after the BibTeX and RIS parsers.
     */
    private final List<ReferenceParser> parsers;
    private final List<ReferencePreprocessor> preprocessors;

    @Autowired
    public ReferenceParserServiceImpl(List<ReferenceParser> parsers, List<ReferencePreprocessor> preprocessors) {
        this.parsers = parsers;
        this.preprocessors = preprocessors;
    }

    
    @Override
    public List<YRelation> parseReferences(final ReferencesInput refsInput) throws IOException {
        ReferencesInput processedRefsInput = preprocessReferencesInput(refsInput);
        ReferenceParser parser = getParser(processedRefsInput);
        return parser.parseReferences(processedRefsInput);
    }

    
    /**
     * Each applicable preprocessor receives the text the previous one left, so line joining (order
     * 1) runs before number stripping (order 2).
     */
    private ReferencesInput preprocessReferencesInput(ReferencesInput input) {
        preprocessors.stream()
            .filter(p -> p.isApplicableFor(input))
            .forEachOrdered(p -> input.setRefrencesText(p.process(input.getRefrencesText())));
        
        return input;
    }


    /**
     * A format match across all parsers is tried before any sniffing by extension or prefix. For
     * example, text whose format no parser claims but which starts with "TY" reaches the RIS
     * parser in the second pass. If neither pass finds a parser, a GeneralServiceException is
     * thrown.
     */
    private ReferenceParser getParser(final ReferencesInput refsInput) {
        Optional<ReferenceParser> foundByFormat = parsers.stream()
            .filter(p -> p.isApplicableByFormat(refsInput.getFormat()))
            .findFirst();
        
        return foundByFormat.orElseGet(() ->
            parsers.stream()
                .filter(p -> p.isApplicableByInput(refsInput))
                .findFirst()
                .orElseThrow(() -> new GeneralServiceException("No parser for references input: " + refsInput)));
    }
}
