/*
 * Tests the numbering template parser and the token evaluators that NumberingTemplateServiceImpl
 * runs, wired by hand over an in-memory tree of documents. The constructor injects the
 * collaborators by reflection and sets up hierarchy and storage mocks that answer from the two
 * maps. The document helper adds nodes to both maps, and generate runs the service under a parent.
 * JUnit Jupiter makes a new instance for each test method, so each test starts from the journal
 * root alone.
 */
package pl.edu.sybeto.jupiter.services.storage.numbering;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.data.domain.PageImpl;
import org.springframework.test.util.ReflectionTestUtils;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.exceptions.DataException;
import pl.edu.sybeto.jupiter.services.api.model.exceptions.InvalidDocumentStructureException;
import pl.edu.sybeto.jupiter.services.api.model.numbering.TypeNumberingTemplateBean;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;
import pl.edu.sybeto.jupiter.services.storage.DocumentStorageService;
import pl.edu.sybeto.jupiter.services.storage.hierarchy.InternalHierarchyService;
import pl.edu.sybeto.jupiter.services.storage.numbering.evaluator.CurrentElementTokenEvaluator;
import pl.edu.sybeto.jupiter.services.storage.numbering.evaluator.LiteralTokenEvaluator;
import pl.edu.sybeto.jupiter.services.storage.numbering.evaluator.ParentElementTokenEvaluator;
import pl.edu.sybeto.jupiter.services.storage.numbering.evaluator.SiblingsRetriever;
import pl.edu.sybeto.jupiter.services.storage.numbering.evaluator.SiblingsRetrieverImpl;
import pl.edu.sybeto.jupiter.services.storage.numbering.evaluator.TemplateTokensEvaluatorImpl;
import pl.edu.sybeto.jupiter.services.storage.numbering.parser.EvaluatingToken;
import pl.edu.sybeto.jupiter.services.storage.numbering.parser.LiteralToken;
import pl.edu.sybeto.jupiter.services.storage.numbering.parser.NumberingTemplateParserImpl;
import pl.edu.sybeto.jupiter.services.storage.numbering.parser.Token;

/**
 * The template parser and the token evaluators as NumberingTemplateServiceImpl joins them, over a
 * document tree that the storage and hierarchy services (mocked) answer.
 */
class NumberingTemplateRulesTest {

    /**
     * One parser instance serves the test's direct parse calls, the current-element evaluator and
     * the service.
     */
    private final NumberingTemplateParserImpl parser = new NumberingTemplateParserImpl();

    /**
     * Documents by identifier; the hierarchy mock walks parent ids through this map and generate
     * looks up its parent here.
     */
    private final Map<String, DocumentReferenceBean> documents = new HashMap<>();

    /**
     * Children by parent id; the root is filed under the null key, which HashMap accepts.
     */
    private final Map<String, List<DocumentReferenceBean>> children = new HashMap<>();

    private final NumberingTemplateServiceImpl service = new NumberingTemplateServiceImpl();

    /**
     * Wiring runs before every test because each test method gets a new instance.
     */
    NumberingTemplateRulesTest() {
        InternalHierarchyService hierarchy = mock(InternalHierarchyService.class);
        // Builds the path from the root down to the given id by prepending each parent while
        // walking up, so "i2" gives [journal, v1, i2]; an unknown id gives an empty list.
        when(hierarchy.getDocumentHierarchy(any())).thenAnswer(call -> {
            List<DocumentReferenceBean> path = new ArrayList<>();
            for (DocumentReferenceBean d = documents.get(call.getArgument(0)); d != null; d = documents.get(d.getParentId())) {
                path.add(0, d);
            }
            return path;
        });
        DocumentStorageService storage = mock(DocumentStorageService.class);
        // Only the query's parent id is read, so every child of that parent comes back whatever
        // its type; a parent with no children gives an empty page.
        when(storage.findDocuments(any(DocumentQuery.class))).thenAnswer(call -> new PageImpl<>(
                children.getOrDefault(((DocumentQuery<?>) call.getArgument(0)).getParentId(), new ArrayList<>())));
        SiblingsRetrieverImpl siblings = new SiblingsRetrieverImpl();
        ApplicationContext context = mock(ApplicationContext.class);
        // When the retriever asks its context for a SiblingsRetriever, it gets this same instance
        // back.
        when(context.getBean(SiblingsRetriever.class)).thenReturn(siblings);
        ReflectionTestUtils.setField(siblings, "documentStorageService", storage);
        ReflectionTestUtils.setField(siblings, "context", context);

        CurrentElementTokenEvaluator current = new CurrentElementTokenEvaluator();
        ReflectionTestUtils.setField(current, "siblingsRetriever", siblings);
        ReflectionTestUtils.setField(current, "parser", parser);
        ParentElementTokenEvaluator parent = new ParentElementTokenEvaluator();
        // Both the current and the parent evaluator take their paths from the same hierarchy mock.
        for (Object evaluator : Arrays.asList(current, parent)) {
            ReflectionTestUtils.setField(evaluator, "hierarchyService", hierarchy);
        }
        TemplateTokensEvaluatorImpl evaluator = new TemplateTokensEvaluatorImpl();
        // The service's evaluator holds the three token evaluators in this order: literal,
        // current, parent.
        ReflectionTestUtils.setField(evaluator, "evaluators", Arrays.asList(new LiteralTokenEvaluator(), current, parent));
        ReflectionTestUtils.setField(service, "evaluator", evaluator);
        ReflectionTestUtils.setField(service, "parser", parser);

        // The root "Acta" has no parent, and every test builds below it.
        document("journal", null, DocumentType.JOURNAL_JOURNAL, "Acta");
    }

    @Test
    void theParserSplitsATemplateIntoLiteralsAndFieldsAndRefusesUnknownFields() {
        // "%c" and "%C" give CURRENT_ARABIC and CURRENT_ROMAN at level 1, "%2p" gives PARENT_NAME
        // at level 2, and the trailing lone "%" is expected to stay in the literal ")%".
        List<Token> tokens = parser.parse("Vol. %c (%2p, %C)%");
        assertThat(tokens).extracting(t -> t.getClass().getSimpleName() + ":" + (t instanceof EvaluatingToken
                ? ((EvaluatingToken) t).getField() + "/" + ((EvaluatingToken) t).getLevel() : t.getValue()))
                .containsExactly("LiteralToken:Vol. ", "EvaluatingToken:CURRENT_ARABIC/1", "LiteralToken: (",
                        "EvaluatingToken:PARENT_NAME/2", "LiteralToken:, ", "EvaluatingToken:CURRENT_ROMAN/1", "LiteralToken:)%");
        // An omitted level counts as level 1, so "%1c" and "%c" define the same token, while "%2c"
        // does not.
        assertThat(parser.parse("%1c").get(0).isDefinitionEqual(parser.parse("%c").get(0))).isTrue();
        assertThat(parser.parse("%2c").get(0).isDefinitionEqual(parser.parse("%c").get(0))).isFalse();
        assertThat(parser.parse("Special")).hasSize(1).allMatch(t -> t instanceof LiteralToken && t.getValue().equals("Special"));
        // A field letter the parser does not know raises DataException.
        assertThatThrownBy(() -> parser.parse("Vol. %x")).isInstanceOf(DataException.class);
    }

    @Test
    void theParserFillsTheFieldsFromAWholeValueThatFitsAndRefusesOneThatDoesNot() {
        // Matching a value against parsed tokens is expected to give one value per token, in
        // template order.
        List<Token> template = parser.parse("Vol. %c/%C (%p)");
        // "%p" takes "Acta. B" whole, spaces and dot included, up to the literal ")".
        assertThat(parser.parse(template, "Vol. 12/XII (Acta. B)")).extracting(Token::getValue)
                .containsExactly("Vol. ", "12", "/", "XII", " (", "Acta. B", ")");
        // The tokens of the template itself are expected to stay unevaluated after matching.
        assertThat(template).filteredOn(t -> t instanceof EvaluatingToken).noneMatch(Token::isEvaluated);
        // Each value fails to fit in one way: a changed literal, trailing text, and Roman and
        // Arabic numbers in swapped places.
        for (String value : Arrays.asList("Vol-12/XII (A)", "Vol. 12/XII (A) and more", "Vol. XII/12 (A)")) {
            assertThatThrownBy(() -> parser.parse(template, value)).isInstanceOf(DataException.class);
        }
    }

    @Test
    void theCurrentNumberFollowsTheSiblingHoldingTheGreatestNumber() {
        // With no volumes yet, numbering starts at 1.
        assertThat(generate("journal", DocumentType.JOURNAL_VOLUME, "Vol. %c")).isEqualTo("Vol. 1");
        for (int i = 1; i <= 10; i++) {
            document("v" + i, "journal", DocumentType.JOURNAL_VOLUME, "Vol. " + i);
        }
        assertThat(generate("journal", DocumentType.JOURNAL_VOLUME, "Vol. %c")).isEqualTo("Vol. 11");
        // A template whose literal the existing "Vol. N" names do not share is still expected to
        // give 11.
        assertThat(generate("journal", DocumentType.JOURNAL_VOLUME, "Volume %c")).isEqualTo("Volume 11");

        for (String name : Arrays.asList("I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX")) {
            document("n" + name, "v1", DocumentType.JOURNAL_ISSUE, name);
        }
        assertThat(generate("v1", DocumentType.JOURNAL_ISSUE, "%C")).isEqualTo("X");
        document("n2", "v2", DocumentType.JOURNAL_ISSUE, "Special");
        // Under v2, whose only issue "Special" does not fit "%C", the expected number is still II.
        assertThat(generate("v2", DocumentType.JOURNAL_ISSUE, "%C")).isEqualTo("II");
    }

    @Test
    void parentFieldsAndLevelsReachUpTheHierarchy() {
        document("v1", "journal", DocumentType.JOURNAL_VOLUME, "Vol. 1");
        document("i1", "v1", DocumentType.JOURNAL_ISSUE, "No. 1");
        document("i2", "v1", DocumentType.JOURNAL_ISSUE, "No. 2");
        document("a1", "i1", DocumentType.JOURNAL_ARTICLE, "Art. 1");
        document("a2", "i1", DocumentType.JOURNAL_ARTICLE, "Art. 2");
        // From i2 the levels reach up through the path: "%p" is i2 ("No. 2"), "%2p" is v1 and
        // "%3p" is the journal, while "%c" gives 1 because i2 has no articles.
        assertThat(generate("i2", DocumentType.JOURNAL_ARTICLE, "%3p, %2p, %p, Art. %c")).isEqualTo("Acta, Vol. 1, No. 2, Art. 1");
        // At level 2 the expected number is 3, one past the two articles under i2's sibling i1.
        assertThat(generate("i2", DocumentType.JOURNAL_ARTICLE, "Art. %2c")).isEqualTo("Art. 3");
        // The path journal, v1, i2 has only three levels, so level 4 raises
        // InvalidDocumentStructureException.
        assertThatThrownBy(() -> generate("i2", DocumentType.JOURNAL_ARTICLE, "%4p")).isInstanceOf(InvalidDocumentStructureException.class);
    }

    @Test
    void aYearFollowsTheLastYearOrStartsAtThisYear() {
        // With no year document yet, the first year is the current calendar year.
        assertThat(generate("journal", DocumentType.JOURNAL_YEAR, "%c")).isEqualTo(String.valueOf(LocalDate.now().getYear()));
        document("y1", "journal", DocumentType.JOURNAL_YEAR, "2019");
        document("y2", "journal", DocumentType.JOURNAL_YEAR, "2020");
        // After 2019 and 2020 the next year is 2021.
        assertThat(generate("journal", DocumentType.JOURNAL_YEAR, "%c")).isEqualTo("2021");
    }

    /**
     * The parent must already be registered; an unknown id passes null to the service.
     */
    private String generate(String parentId, DocumentType type, String text) {
        TypeNumberingTemplateBean template = new TypeNumberingTemplateBean();
        template.setType(type);
        template.setTemplate(text);
        return service.generate(documents.get(parentId), template);
    }

    /**
     * Registers the document in both maps; calling it again with the same id replaces the map
     * entry but adds a second child entry.
     */
    private void document(String id, String parentId, DocumentType type, String name) {
        DocumentReferenceBean document = new DocumentReferenceBean();
        document.setIdentifier(id);
        document.setParentId(parentId);
        document.setType(type);
        document.setName(name);
        documents.put(id, document);
        children.computeIfAbsent(parentId, key -> new ArrayList<>()).add(document);
    }
}
