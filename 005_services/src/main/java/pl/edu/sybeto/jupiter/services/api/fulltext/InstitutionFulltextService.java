/*
 * Search and filling, per dataset, of an index that holds institutions as contributors with
 * affiliations.
 */
package pl.edu.sybeto.jupiter.services.api.fulltext;

import java.util.Collection;
import java.util.List;

import pl.edu.sybeto.jupiter.services.api.model.fulltext.ContributorWithAffiliations;

/**
 * Fulltext index of the institutions in each dataset's documents.
 */
public interface InstitutionFulltextService {

    List<ContributorWithAffiliations> findInstitutions(String dataset, String query);

    /**
     * Adds the given entries under the dataset.
     */
    void insertInstitutions(String dataset, Collection<ContributorWithAffiliations> institutions);

}
