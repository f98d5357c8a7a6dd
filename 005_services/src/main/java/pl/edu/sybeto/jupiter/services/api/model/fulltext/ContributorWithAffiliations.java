package pl.edu.sybeto.jupiter.services.api.model.fulltext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YContributor;

/**
 * Contributor with affiliations.
 *
 */
public class ContributorWithAffiliations implements Serializable {

    /** Serial version uid. */
    private static final long serialVersionUID = 965997651707948052L;

    /** Contributor. */
    private YContributor contributor;

    /** Affiliations. */
    private List<YAffiliation> affiliations = new ArrayList<>();

    //------------------------ CONSTRUCTORS --------------------------

    /**
     * Default constructor.
     */
    public ContributorWithAffiliations() {}

    /**
     * Parameterized constructor.
     * 
     * @param contributor
     *            contributor
     * @param affiliations
     *            affiliations
     */
    public ContributorWithAffiliations(final YContributor contributor, final Collection<YAffiliation> affiliations) {
        this.contributor = contributor;
        // The given collection is copied into this object's own list, so later changes to that
        // collection do not show here. A null collection throws NullPointerException.
        this.affiliations.addAll(affiliations);
    }

    //------------------------ GETTERS --------------------------

    /**
     * @return the contributor
     */
    public YContributor getContributor() {
        return contributor;
    }

    /**
     * @return the affiliations
     */
    public List<YAffiliation> getAffiliations() {
        // Returns the live list, not a copy, so a caller that adds or removes entries changes this
        // object.
        return affiliations;
    }

    //------------------------ SETTERS --------------------------

    /**
     * @param contributor
     *            the contributor to set
     */
    public void setContributor(final YContributor contributor) {
        this.contributor = contributor;
    }

    /**
     * @param affiliations
     *            the affiliations to set
     */
    public void setAffiliations(final List<YAffiliation> affiliations) {
        // Stores the given list as is, with no copy. Unlike the constructor, this can leave the
        // field null.
        this.affiliations = affiliations;
    }

}
