// Stand-in for the library platform's YElement (outside code, not served anywhere):
// a document (journal, volume, issue, article...) of the Y model, as a plain data class.
package pl.edu.sybeto.model.bwmeta.y;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class YElement extends AbstractElementInfo<YElement> implements YExportable {

    private static final long serialVersionUID = 1L;

    private String id;
    private List<YContributor> contributors = new ArrayList<>();
    private List<YAffiliation> affiliations = new ArrayList<>();
    private List<YDate> dates = new ArrayList<>();
    private List<YId> ids = new ArrayList<>();
    private List<YLanguage> languages = new ArrayList<>();
    private List<YTagList> tagLists = new ArrayList<>();
    private List<YRelation> relations = new ArrayList<>();
    private List<YStructure> structures = new ArrayList<>();

    public String getId() {
        return id;
    }

    public YElement setId(String id) {
        this.id = id;
        return this;
    }

    public List<YContributor> getContributors() {
        return contributors;
    }

    public List<YAffiliation> getAffiliations() {
        return affiliations;
    }

    public List<YDate> getDates() {
        return dates;
    }

    public List<YId> getIds() {
        return ids;
    }

    public List<YLanguage> getLanguages() {
        return languages;
    }

    public List<YTagList> getTagLists() {
        return tagLists;
    }

    public YElement setTagLists(Collection<YTagList> tagLists) {
        this.tagLists = new ArrayList<>(tagLists);
        return this;
    }

    public List<YRelation> getRelations() {
        return relations;
    }

    public List<YStructure> getStructures() {
        return structures;
    }

    /** The structure of the given hierarchy, null when the element is not in it. */
    public YStructure getStructure(String hierarchy) {
        return structures.stream().filter(s -> Objects.equals(hierarchy, s.getHierarchy())).findFirst().orElse(null);
    }

    public YElement addStructure(YStructure structure) {
        structures.add(structure);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        YElement other = (YElement) o;
        return Objects.equals(id, other.id) && contributors.equals(other.contributors)
                && affiliations.equals(other.affiliations) && dates.equals(other.dates) && ids.equals(other.ids)
                && languages.equals(other.languages) && tagLists.equals(other.tagLists)
                && relations.equals(other.relations) && structures.equals(other.structures);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), id, contributors, affiliations, dates, ids, languages, tagLists,
                relations, structures);
    }

    @Override
    public String toString() {
        return "YElement[" + id + "]";
    }
}
