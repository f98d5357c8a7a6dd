/*
 * Parses BibTeX references: it claims the BIBTEXT format, files ending in .bib or .bbl, and input
 * starting with "@", and it converts the stream to BibEntry objects that EntryTransformer maps to
 * YRelation results, with its highest-precedence order putting it ahead of the plain-text parser
 * during selection.
 */
package pl.edu.sybeto.jupiter.services.references.parsers;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.util.EntryTransformer;
import pl.edu.sybeto.jupiter.services.api.model.reference.ReferenceFormatUI;
import pl.edu.sybeto.model.bwmeta.y.YRelation;
import pl.edu.sybeto.synat.application.model.bibentry.BibEntry;
import pl.edu.sybeto.synat.application.model.bibentry.transformers.BibTexTransformer;

@Component
@Order(Ordered.HIGHEST_PRECEDENCE)
public class BibTexReferenceParser extends AbstractReferenceParser {

	@Autowired
	private BibTexTransformer bibTexTransformer;
	@Autowired
	private EntryTransformer entryTransformer;
	
	private static final String REFERENCE_TEXT_BEGIN = "@";
	private static final List<String> SUPPORTED_FILE_EXTENSIONS = Arrays.asList("bib", "bbl");

	@Override
	protected ReferenceFormatUI getSupportedFormat() {
		return ReferenceFormatUI.BIBTEXT;
	}

    @Override
    protected String getReferenceTextBegin() {
        return REFERENCE_TEXT_BEGIN;
    }
    
    @Override
    protected List<String> getSupportedExtensions() {
        return SUPPORTED_FILE_EXTENSIONS;
    }

    @Override
    public List<YRelation> parseReferenceInternal(InputStream stream) {
        List<BibEntry> entries = bibTexTransformer.transform(stream);
        return entryTransformer.transformListOfReferences(entries);
    }

}
