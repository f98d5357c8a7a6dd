/*
 * Parses RIS references: it claims the RIS format, .ris files and input starting with "TY", reads
 * the whole stream as UTF-8 lines, converts them to BibEntry objects with RisToBibEntryTransformer
 * and maps those to YRelation results with EntryTransformer, and its highest-precedence order
 * places it before the plain-text parser.
 */
package pl.edu.sybeto.jupiter.services.references.parsers;

import com.google.common.base.Charsets;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.util.EntryTransformer;
import pl.edu.sybeto.jupiter.services.api.model.reference.ReferenceFormatUI;
import pl.edu.sybeto.model.bwmeta.y.YRelation;
import pl.edu.sybeto.synat.application.model.bibentry.BibEntry;
import pl.edu.sybeto.synat.application.model.bibentry.transformers.RisToBibEntryTransformer;

@Component
@Order(Ordered.HIGHEST_PRECEDENCE)
public class RisReferenceParser extends AbstractReferenceParser {

	@Autowired
	private EntryTransformer entryTransformer;
	@Autowired
	private RisToBibEntryTransformer risToBibEntryTransformer;

	private static final String REFERENCE_TEXT_BEGIN = "TY";
	private static final List<String> SUPPORTED_FILE_EXTENSIONS = Arrays.asList("ris");

	@Override
	protected ReferenceFormatUI getSupportedFormat() {
		return ReferenceFormatUI.RIS;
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
    public List<YRelation> parseReferenceInternal(InputStream stream) throws IOException {
		// Every line is loaded into memory first, because the transformer takes a list of lines
		// rather than the stream. An IOException from reading reaches the base class, which
		// returns an empty list.
		List<BibEntry> entries = risToBibEntryTransformer.transform(IOUtils.readLines(stream, Charsets.UTF_8));
        return entryTransformer.transformListOfReferences(entries);
    }

}
