/*
 * Document query with extra archive filters: a history flag, last document states, archive ids, a
 * publication process id and a current flag. It also rewrites one ordering name before passing it
 * to the base query.
 */
package pl.edu.sybeto.jupiter.services.api.model.query;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;

public class ArchiveDocumentQuery extends DocumentQuery<ArchiveDocumentQuery> {

    private static final long serialVersionUID = 4692613444148650063L;

    /**
     * Primitive, so it defaults to false rather than null.
     */
    private boolean history;

    private Set<DocumentState> lastDocumentStates;

    private Collection<Long> archiveIds;

    private Long publicationProcessId;

    /**
     * Boxed, so null is a third state alongside true and false.
     */
    private Boolean current;

    public void setHistory(boolean history) {
        this.history = history;
    }

    public boolean isHistory() {
        return history;
    }

    // Ordering by "type" is mapped to the "base.type" property
    @Override
    public void setOrderBy(String orderBy) {
        // The match ignores case, so "TYPE" or "Type" also become "base.type"; any other value,
        // null included, passes through unchanged.
        if ("type".equalsIgnoreCase(orderBy)) {
            super.setOrderBy("base.type");
        } else {
            super.setOrderBy(orderBy);
        }
    }

    public void setLastDocumentStates(Set<DocumentState> lastDocumentStates) {
        this.lastDocumentStates = lastDocumentStates;
    }

    public void setLastDocumentStates(DocumentState... lastDocumentStates) {
        // Copies the varargs into a new mutable HashSet, whereas the Set overload keeps the
        // caller's set.
        setLastDocumentStates(Sets.newHashSet(lastDocumentStates));
    }

    public Set<DocumentState> getLastDocumentStates() {
        return lastDocumentStates;
    }

    public void setPublicationProcessId(Long publicationProcessId) {
        this.publicationProcessId = publicationProcessId;
    }

    public Long getPublicationProcessId() {
        return publicationProcessId;
    }

    public void setArchiveIds(Collection<Long> archiveIds) {
        this.archiveIds = archiveIds;
    }

    public Collection<Long> getArchiveIds() {
        return archiveIds;
    }

    public Boolean getCurrent() {
        return current;
    }

    public void setCurrent(Boolean current) {
        this.current = current;
    }
}
