package pl.edu.sybeto.jupiter.services.database.model.fulltext;

import morfologik.stemming.Dictionary;
import morfologik.stemming.polish.PolishStemmer;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.core.LowerCaseFilter;
import org.apache.lucene.analysis.miscellaneous.ASCIIFoldingFilter;
import org.apache.lucene.analysis.morfologik.MorfologikFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;

/**
 * Analyzer for names: lowercases before stemming so capitalised words still hit the dictionary,
 * then folds diacritics to ASCII so queries typed without Polish letters match.
 */
public class MorfologikLowercaseAnalyzer extends Analyzer {

    private final Dictionary dictionary;

    /**
     * Builds an analyzer with an explicit Morfologik dictionary.
     */
    public MorfologikLowercaseAnalyzer(final Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    /**
     * Builds an analyzer with the default Morfologik's Polish dictionary.
     */
    public MorfologikLowercaseAnalyzer() {
        // Loads the Polish stemmer dictionary every time the no-arg constructor runs, which is how
        // annotation-based configuration creates it.
        this(new PolishStemmer().getDictionary());
    }

    /**
     * Creates a
     * {@link org.apache.lucene.analysis.Analyzer.TokenStreamComponents} which
     * tokenizes the text with a {@link StandardTokenizer}, lowercases it,
     * stems it with a {@link MorfologikFilter} and folds it to ASCII.
     */
    @Override
    protected TokenStreamComponents createComponents(final String field) {
        final Tokenizer src = new StandardTokenizer();
        // Order matters: folding before stemming would strip the diacritics the dictionary needs
        // to recognise word forms.
        return new TokenStreamComponents(src, new ASCIIFoldingFilter(new MorfologikFilter(new LowerCaseFilter(src), dictionary)));
    }
}
