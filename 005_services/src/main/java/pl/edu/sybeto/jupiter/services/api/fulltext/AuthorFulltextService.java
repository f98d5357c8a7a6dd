/*
 * Search and filling, per dataset, of an index of contributors with their affiliations.
 */
package pl.edu.sybeto.jupiter.services.api.fulltext;

import java.util.Collection;
import java.util.List;

import pl.edu.sybeto.jupiter.services.api.model.fulltext.ContributorWithAffiliations;

/**
 * Fulltext index of the authors in each dataset's documents.
 */
public interface AuthorFulltextService {

    List<ContributorWithAffiliations> findAuthors(String dataset, String query);

    /**
     * Tells whether the index holds no entries yet.
     */
    boolean isEmpty();

    /**
     * Adds the given entries under the dataset.
     */
    void insertAuthors(String dataset, Collection<ContributorWithAffiliations> authorsWithAffiliationNames);

}
