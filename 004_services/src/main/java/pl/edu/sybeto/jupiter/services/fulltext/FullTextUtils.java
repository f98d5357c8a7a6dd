package pl.edu.sybeto.jupiter.services.fulltext;

import java.io.IOException;
import java.io.UncheckedIOException;

import javax.persistence.EntityManager;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.hibernate.search.jpa.Search;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Checks on the texts that the fulltext look-ups search for.
 */
@Component
public class FullTextUtils {

    @Autowired
    private EntityManager entityManager;

    /**
     * Whether the text leaves at least one term once the entity's analyzer (that of its name field)
     * has read it: a blank text, or one of punctuation only, makes no keyword query.
     */
    public boolean isQueryValid(Class<?> entityClass, String query) {
        // Blank text is refused before the analyzer is asked for.
        if (StringUtils.isBlank(query)) {
            return false;
        }
        Analyzer analyzer = Search.getFullTextEntityManager(entityManager).getSearchFactory().getAnalyzer(entityClass);
        // The TokenStream contract: reset before the first incrementToken, end after the last;
        // try-with-resources closes it.
        try (TokenStream terms = analyzer.tokenStream("name", query)) {
            terms.reset();
            boolean hasTerm = terms.incrementToken();
            terms.end();
            return hasTerm;
        } catch (IOException e) {
            // Analysis works on a string in memory, so this is not expected; it is rethrown
            // unchecked to keep the signature plain.
            throw new UncheckedIOException(e);
        }
    }

}
