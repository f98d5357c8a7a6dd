// Stand-in for the library platform's BibTexTransformer (outside code, not served anywhere):
// BibTeX text to bibliography entries, parsed by jbibtex; the fields keep their BibTeX names
// (lower case) with LaTeX turned into plain text, and "author" and "editor" give one value a person.
package pl.edu.sybeto.synat.application.model.bibentry.transformers;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.jbibtex.BibTeXDatabase;
import org.jbibtex.BibTeXEntry;
import org.jbibtex.BibTeXParser;
import org.jbibtex.BibTeXString;
import org.jbibtex.Key;
import org.jbibtex.LaTeXParser;
import org.jbibtex.LaTeXPrinter;
import org.jbibtex.ObjectResolutionException;
import org.jbibtex.ParseException;
import org.jbibtex.TokenMgrException;
import org.jbibtex.Value;

import pl.edu.sybeto.model.transformers.TransformationException;
import pl.edu.sybeto.synat.application.model.bibentry.BibEntry;

public class BibTexTransformer {

    /** The entries of the BibTeX text (UTF-8); the caller closes the stream. */
    public List<BibEntry> transform(InputStream stream) {
        BibTeXDatabase database;
        try {
            database = new LenientParser().parse(new InputStreamReader(stream, StandardCharsets.UTF_8));
        } catch (ParseException | TokenMgrException | ObjectResolutionException e) {
            throw new TransformationException(e, "Cannot read BibTeX: {}", e.getMessage());
        }
        return database.getObjects().stream().filter(o -> o instanceof BibTeXEntry).map(o -> toEntry((BibTeXEntry) o))
                .collect(Collectors.toList());
    }

    private static BibEntry toEntry(BibTeXEntry bibtex) {
        BibEntry entry = new BibEntry();
        for (Map.Entry<Key, Value> field : bibtex.getFields().entrySet()) {
            String key = field.getKey().getValue().toLowerCase(Locale.ROOT);
            String value = toPlainText(field.getValue().toUserString());
            if ("author".equals(key) || "editor".equals(key)) {
                for (String person : value.split("\\s+and\\s+")) {
                    entry.addField(key, person.trim());
                }
            } else {
                entry.addField(key, value);
            }
        }
        return entry;
    }

    private static String toPlainText(String latex) {
        String text = latex;
        if (latex.indexOf('\\') >= 0 || latex.indexOf('{') >= 0) {
            try {
                text = new LaTeXPrinter().print(new LaTeXParser().parse(latex));
            } catch (ParseException | TokenMgrException e) {
                text = latex.replaceAll("[{}]", "");
            }
        }
        return text.replaceAll("\\s+", " ").trim();
    }

    /** Leaves undefined string macros and cross references as they are. */
    private static final class LenientParser extends BibTeXParser {

        LenientParser() throws ParseException {
        }

        @Override
        public void checkStringResolution(Key key, BibTeXString string) {
        }

        @Override
        public void checkCrossReferenceResolution(Key key, BibTeXEntry entry) {
        }
    }
}
