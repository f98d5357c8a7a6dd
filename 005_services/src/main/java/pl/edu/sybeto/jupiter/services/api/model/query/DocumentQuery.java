/*
 * Generic base for document queries with String ids. It holds parent, top-level parent, name,
 * dataset, type, state, removal and last-modifier filters. The self-referencing type parameter
 * passes the concrete subclass to Query as its type argument. Every filter starts null. The
 * varargs setters copy into a new HashSet, and so does setTypes(Collection), but the Set overloads
 * of setStates and setTopParentIds store the caller's set.
 */
package pl.edu.sybeto.jupiter.services.api.model.query;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.integration.api.model.query.Query;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;

public abstract class DocumentQuery<T extends DocumentQuery<T>> extends Query<T, String> {

    private static final long serialVersionUID = 7050779640150981612L;

    private String parentId;

    private Set<String> topParentIds;

    private String name;

    private String dataset;

    private Set<DocumentType> types;

    private Set<DocumentState> states;

    /**
     * Boxed, so null is a third state alongside true and false.
     */
    private Boolean removed;

    private String modifyByUsername;

    public void setDataset(String dataset) {
        this.dataset = dataset;
    }

    public String getDataset() {
        return dataset;
    }

    public DocumentQuery() {
        super();
    }

    /**
     * Sets only the parent filter; every other field stays null.
     */
    public DocumentQuery(String parentId) {
        this.parentId = parentId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Set<DocumentType> getTypes() {
        return types;
    }

    public void setTypes(DocumentType... types) {
        // A null array makes Sets.newHashSet throw NullPointerException;
        // setTopParentIds(String...) maps null to null instead.
        this.types = Sets.newHashSet(types);
    }

    public void setTypes(Collection<DocumentType> types) {
        // Null clears the filter. Otherwise the elements are copied, so later changes to the
        // caller's collection do not reach this query.
        this.types = types != null ? Sets.newHashSet(types) : null;
    }

    public Set<DocumentState> getStates() {
        return states;
    }

    public void setStates(DocumentState... states) {
        this.states = Sets.newHashSet(states);
    }

    public void setStates(Set<DocumentState> states) {
        this.states = states;
    }

    /**
     * Boxed getter despite the is prefix; it returns null when no removal filter was set.
     */
    public Boolean isRemoved() {
        return removed;
    }

    public void setRemoved(Boolean removed) {
        this.removed = removed;
    }

    public void setTopParentIds(String... topParentIds) {
        // A null array leaves the filter null instead of failing in Sets.newHashSet.
        this.topParentIds = topParentIds != null ? Sets.newHashSet(topParentIds) : null;
    }

    public void setTopParentIds(Set<String> topParentIds) {
        this.topParentIds = topParentIds;
    }

    public Set<String> getTopParentIds() {
        return topParentIds;
    }

    public String getModifyByUsername() {
        return modifyByUsername;
    }

    public void setModifyByUsername(String modifyByUsername) {
        this.modifyByUsername = modifyByUsername;
    }

}
