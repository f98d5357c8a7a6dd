/*
 * Checks how DocumentMetadata reads a YElement. The identifier is the element's id, and the name
 * is picked among the element's names with its markup dropped. The type and parent come from the
 * element's one structure, and the dataset is the one given to the constructor. The helpers build
 * elements in one hierarchy with chosen ancestors, and each check wraps the element anew.
 */
package pl.edu.sybeto.jupiter.integration.api.model.documents;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import pl.edu.sybeto.jupiter.rest.model.util.YModelUtils;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YStructure;

class DocumentMetadataTest {

    private static YName name(String text, String type, YLanguage language) {
        return new YName().setText(YModelUtils.buildRichText(text)).setType(type).setLanguage(language);
    }

    /**
     * Builds an element with id e1 whose one structure sits at the level of the given type, with
     * the ancestors in the order given.
     */
    private static YElement element(DocumentType type, YAncestor... ancestors) {
        YStructure structure = new YStructure("bwmeta1.hierarchy-class.hierarchy_Journal").setCurrent(new YCurrent(type.getLevel()));
        for (YAncestor ancestor : ancestors) {
            structure.addAncestor(ancestor);
        }
        return new YElement().setId("e1").addStructure(structure);
    }

    /**
     * The empty body makes an anonymous subclass, so the test can construct the metadata directly.
     */
    private static DocumentMetadata metadata(YElement element) {
        return new DocumentMetadata(element, "ds") {
        };
    }

    @Test
    void givesIdentifierNameTypeAndParentOfAnElement() {
        YElement article = element(DocumentType.JOURNAL_ARTICLE, new YAncestor(DocumentType.JOURNAL_JOURNAL.getLevel(), "j1"),
                new YAncestor(DocumentType.JOURNAL_ISSUE.getLevel(), "i1"));
        article.getLanguages().add(YLanguage.Polish);
        // With Polish as the element's language, the expected name is the canonical Polish one. It
        // wins over both the alternative Polish name and the canonical English one.
        article.addName(name("Alternative", "alternative", YLanguage.Polish));
        article.addName(name("On <i>rays</i>", "canonical", YLanguage.English));
        article.addName(name("O promieniach", "canonical", YLanguage.Polish));

        DocumentMetadata metadata = metadata(article);

        assertEquals("e1", metadata.getIdentifier());
        assertEquals("O promieniach", metadata.getName());
        assertEquals(DocumentType.JOURNAL_ARTICLE, metadata.getType());
        // Of the two ancestors, the issue i1 is expected as the parent, not the journal j1.
        assertEquals("i1", metadata.getParentId());
        assertEquals("ds", metadata.getDataset());
    }

    @Test
    void namePrefersTheOnlyNameThenACanonicalOneAndKeepsOnlyTheText() {
        YElement journal = element(DocumentType.JOURNAL_JOURNAL);
        journal.addName(name("Acta <b>Physica</b>", "alternative", YLanguage.Polish));
        // A sole name is taken even though its type is alternative, and its bold tags are dropped
        // from the text.
        assertEquals("Acta Physica", metadata(journal).getName());
        // With no ancestors there is no parent.
        assertNull(metadata(journal).getParentId());

        journal.addName(name("Acta Physica Polonica", "canonical", YLanguage.English));
        // Once a canonical name exists, it wins over the alternative one.
        assertEquals("Acta Physica Polonica", metadata(journal).getName());

        // Retyping the second name as abbreviation leaves no canonical name, so the first name is
        // expected again.
        journal.getNames().get(1).setType("abbreviation");
        assertEquals("Acta Physica", metadata(journal).getName());
    }
}
