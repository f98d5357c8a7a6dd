/*
 * Checks that YElementObjectMapper writes a YElement as JSON and reads it back. A full article
 * returns equal, and the converters alter some parts along the way. Separate keyword lists are
 * merged into one, and a name with no type is written as canonical. An undetermined language is
 * written as null, and a rich text of several contents comes back as one. A journal volume's name
 * without language is read with no linguistic content.
 */
package pl.edu.sybeto.jupiter.rest.client.json.mappers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import pl.edu.sybeto.jupiter.rest.model.util.YModelUtils;
import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YContentDirectory;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YDescription;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YRichText;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.model.bwmeta.y.YTagList;

class YElementObjectMapperTest {

    /**
     * The article level of the journal hierarchy, used as the current level of most test
     * structures.
     */
    private static final String ARTICLE = "bwmeta1.level.hierarchy_Journal_Article";

    private final YElementObjectMapper mapper = new YElementObjectMapper();

    private static YRichText text(String text) {
        return YModelUtils.buildRichText(text);
    }

    private static YName name(String text, String type, YLanguage language) {
        return new YName().setText(text(text)).setType(type).setLanguage(language);
    }

    /** An article with every part the program edits, rich texts in the form the mapper reads. */
    static YElement article() {
        YElement element = new YElement().setId("art-1");
        element.addName(name("On rays", "canonical", YLanguage.English));
        element.addName(name("O promieniach", "alternative", YLanguage.Polish));
        // A person author whose affiliation reference aff1 matches the affiliation added below,
        // carrying one ORCID id.
        YContributor author = new YContributor().setRole("author").setIdentity("c1").setPerson(true);
        author.addName(name("Smith", "surname", YLanguage.English));
        author.getAffiliationRefs().add("aff1");
        author.getIds().add(new YId().setScheme("bwmeta1.id-class.ORCID").setValue("0000-0001"));
        element.getContributors().add(author);
        element.getAffiliations().add(new YAffiliation().setId("aff1").setText(text("University of Warsaw")));
        element.getDescriptions().add(new YDescription(YLanguage.English, text("An abstract."), "abstract"));
        element.getDates().add(new YDate().setType("published").setYear("2020").setMonth("5").setDay("1"));
        element.getIds().add(new YId().setScheme("bwmeta1.id-class.DOI").setValue("10.1/x"));
        element.getLanguages().add(YLanguage.English);
        YTagList keywords = new YTagList().setLanguage(YLanguage.English).setType("keyword");
        keywords.getRichValues().addAll(Arrays.asList(text("alpha"), text("beta")));
        element.getTagLists().add(keywords);
        // The file sits inside a directory; the first test expects it to be read back as the file
        // alone.
        YContentDirectory directory = new YContentDirectory();
        YContentFile file = new YContentFile("f1", "full-text", "application/pdf", Collections.singletonList("yar://f1.pdf"));
        file.addName(name("paper.pdf", "canonical", YLanguage.NoLinguisticContent));
        directory.getEntries().add(file);
        element.addContent(directory);
        // Two ancestors, a named journal and an unnamed volume, so both kinds go through the round
        // trip.
        YStructure structure = new YStructure("bwmeta1.hierarchy-class.hierarchy_Journal").setCurrent(new YCurrent(ARTICLE));
        structure.addAncestor(new YAncestor("bwmeta1.level.hierarchy_Journal_Journal", "j1").addName(name("Journal", "canonical", YLanguage.English)));
        structure.addAncestor(new YAncestor("bwmeta1.level.hierarchy_Journal_Volume", "v1"));
        element.addStructure(structure);
        return element;
    }

    @Test
    void writesAnElementAsJsonAndReadsItBackEqual() throws Exception {
        YElement element = article();

        // Written and read back with the same mapper.
        YElement read = mapper.readValue(mapper.writeValueAsString(element), YElement.class);

        assertEquals(element, read);
        // the element converter flattened the directory on the way
        assertEquals(Collections.singletonList(YContentFile.class), Arrays.asList(read.getContents().get(0).getClass()));
    }

    @Test
    void convertersMergeKeywordsDefaultTheNameTypeAndDropMarkup() throws Exception {
        YElement element = new YElement().setId("art-2");
        // A name with no type, built without buildRichText, and with undetermined language.
        element.addName(new YName().setText(new YRichText("Gamma rays")).setLanguage(YLanguage.Undetermined));
        // Two lists of type other with one keyword each; they are expected back as a single
        // keyword list.
        for (String keyword : Arrays.asList("alpha", "beta")) {
            YTagList tags = new YTagList().setLanguage(YLanguage.English).setType("other");
            tags.getRichValues().add(text(keyword));
            element.getTagLists().add(tags);
        }
        // a rich text of several contents keeps them all
        element.getAffiliations().add(new YAffiliation().setId("aff1").setText(YModelUtils.buildRichText("Institute of Physics", "Warsaw")));
        element.addStructure(new YStructure("bwmeta1.hierarchy-class.hierarchy_Journal").setCurrent(new YCurrent(ARTICLE)));

        String json = mapper.writeValueAsString(element);
        // The raw JSON is inspected to see what the writer put out for the name before any reading
        // converts it.
        JsonNode name = mapper.readTree(json).get("names").get(0);
        YElement read = mapper.readValue(json, YElement.class);

        // The undetermined language is written as JSON null, and the missing type is written as
        // canonical.
        assertTrue(name.get("language").isNull());
        assertEquals("canonical", name.get("type").asText());
        assertEquals(text("Gamma rays"), read.getNames().get(0).getRichText());
        // The two contents come back as one text with a space between them.
        assertEquals(text("Institute of Physics Warsaw"), read.getAffiliations().get(0).getRichText());
        assertEquals(1, read.getTagLists().size());
        assertEquals("keyword", read.getTagLists().get(0).getType());
        // The merged list keeps the values in the order of the lists they came from.
        assertEquals(Arrays.asList(text("alpha"), text("beta")), read.getTagLists().get(0).getRichValues());
    }

    @Test
    void journalLevelNamesWithoutLanguageGetNoLinguisticContent() throws Exception {
        YElement element = new YElement().setId("vol-1");
        // A canonical name with no language at all.
        element.addName(name("12", "canonical", null));
        // At volume level of the journal hierarchy, the reader fills in the missing language.
        element.addStructure(new YStructure("bwmeta1.hierarchy-class.hierarchy_Journal")
                .setCurrent(new YCurrent("bwmeta1.level.hierarchy_Journal_Volume")));

        YElement read = mapper.readValue(mapper.writeValueAsString(element), YElement.class);

        assertEquals(YLanguage.NoLinguisticContent, read.getNames().get(0).getLanguage());
    }
}
