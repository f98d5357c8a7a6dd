/*
 * Checks how EntryTransformer turns bibliographic entries into reference-to relations. Each kept
 * field becomes a reference-parsed attribute, and a reference text is built from the fields when
 * the entry has no text of its own. Entries that yield no text are left out of the list, and
 * fields such as publisher show in neither the attributes nor the text.
 */
package pl.edu.sybeto.jupiter.integration.api.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import pl.edu.sybeto.model.bwmeta.y.YRelation;
import pl.edu.sybeto.synat.application.model.bibentry.BibEntry;

class EntryTransformerTest {

    private final EntryTransformer transformer = new EntryTransformer();

    /**
     * Joins a relation's attributes as key=value pairs in their order, so one string compare
     * checks names, values and order at once.
     */
    private static String attributes(YRelation relation) {
        return relation.getAttributes().stream().map(a -> a.getKey() + "=" + a.getValue())
                .collect(Collectors.joining("; "));
    }

    @Test
    void turnsEntriesIntoReferencesAndDropsEntriesWithoutText() {
        BibEntry parsed = new BibEntry().addField("author", "Smith, J.").addField("author", "Kowalski, A.")
                .addField("title", "On rays").addField("volume", "12").addField("number", "3")
                .addField("year", "2001").addField("publisher", "PWN");
        BibEntry withText = new BibEntry().addField("doi", "10.1/x").setText("Smith J. On rays. 2001");
        BibEntry empty = new BibEntry().addField("publisher", "PWN");

        // The entry with a publisher only is expected to be dropped, which leaves two relations
        // from three entries.
        List<YRelation> references = transformer.transformListOfReferences(Arrays.asList(parsed, withText, empty));

        assertEquals(2, references.size());
        assertEquals("reference-to", references.get(0).getType());
        // The built text has the authors joined by commas, then ': ' and the title, then the
        // volume and the year in parentheses. The number does not appear in it when a volume is
        // present.
        assertEquals("reference-parsed-author=Smith, J.; reference-parsed-author=Kowalski, A.; "
                + "reference-parsed-title=On rays; reference-parsed-volume=12; reference-parsed-number=3; "
                + "reference-parsed-year=2001; reference-text=Smith, J., Kowalski, A.: On rays, 12 (2001)",
                attributes(references.get(0)));
        // A doi field becomes reference-parsed-id-doi, and the entry's own text is kept unchanged.
        assertEquals("reference-parsed-id-doi=10.1/x; reference-text=Smith J. On rays. 2001", attributes(references.get(1)));
    }

    @Test
    void referenceTextTakesTheNumberWhenThereIsNoVolume() {
        // With no author, volume or year, the text starts with ': ' and the number takes the
        // volume's place after the title.
        YRelation relation = transformer.transformReference(new BibEntry().addField("title", "T").addField("number", "3")).get();

        assertEquals(": T, 3", relation.getAttributes("reference-text").get(0).getValue());
    }
}
