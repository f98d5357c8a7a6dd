/*
 * Query criteria for documents. It extends the generic Query with dataset, parent id, top parent
 * ids, name and document types.
 */
package pl.edu.sybeto.jupiter.integration.api.model.documents;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

import pl.edu.sybeto.jupiter.integration.api.model.query.Query;

public class IntegrationDocumentQuery extends Query<IntegrationDocumentQuery, String> {

    /**
     * Keeps the serialized class version fixed across builds.
     */
    private static final long serialVersionUID = -6700654083129738927L;

    private String dataset;

    private String parentId;

    private Set<String> topParentIds;

    private String name;

    private Set<DocumentType> types;

    public String getDataset() {
        return dataset;
    }

    public void setDataset(String dataset) {
        this.dataset = dataset;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Set<DocumentType> getTypes() {
        return types;
    }

    /**
     * Copies the arguments into a new HashSet, so duplicates collapse. A call with no arguments
     * gives an empty set, not null.
     */
    public void setTypes(DocumentType... types) {
        this.types = Sets.newHashSet(types);
    }

    public void setTypes(Collection<DocumentType> types) {
        // Null stays null; any other collection is copied, so later changes by the caller do not
        // affect the query.
        this.types = types != null ? Sets.newHashSet(types) : null;
    }

    public Set<String> getTopParentIds() {
        return topParentIds;
    }

    /**
     * Stored by reference, unlike types, so later changes by the caller show in the query.
     */
    public void setTopParentIds(Set<String> topParentIds) {
        this.topParentIds = topParentIds;
    }
}
