package pl.edu.sybeto.jupiter.services.api.fulltext;

import java.util.Collection;
import java.util.List;

import pl.edu.sybeto.model.bwmeta.y.YAffiliation;

/**
 * Fulltext index of the affiliations in each dataset's documents.
 */
public interface AffiliationFulltextService {

    List<YAffiliation> findAffiliation(String dataset, String query);

    boolean isEmpty();

    /**
     * Entries are filed under a dataset; findAffiliation takes the same dataset key.
     */
    void insertAffiliation(String dataset, Collection<YAffiliation> affiliations);

}
