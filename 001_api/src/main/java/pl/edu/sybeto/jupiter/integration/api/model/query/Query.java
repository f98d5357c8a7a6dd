package pl.edu.sybeto.jupiter.integration.api.model.query;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.springframework.data.domain.Sort;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Base of the queries: the ids asked for, paging (page number from 0, page size; no size means
 * all) and sorting by one property.
 *
 * @param <T> the query itself
 * @param <ID> the type of the ids
 */
public abstract class Query<T extends Query<T, ID>, ID> implements SortOrder {

    private static final long serialVersionUID = 2536170151442407181L;

    /**
     * A LinkedHashSet keeps the ids in the order they were asked for and drops repeats, so getId
     * gives the first one asked for.
     */
    private Set<ID> ids = new LinkedHashSet<>();

    /**
     * Page numbers start at 0, so an untouched query asks for the first page.
     */
    private Integer pageNo = 0;

    private Integer pageSize;

    private String orderBy;

    private Sort.Direction sortDirection;

    /**
     * The first id asked for, null when the query asks for none. JSON reads it (a query for one
     * id) but writes the ids only, so that reading them back keeps them all.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    public ID getId() {
        return ids.isEmpty() ? null : ids.iterator().next();
    }

    /**
     * Asks for this id only; null asks for none.
     */
    public void setId(ID id) {
        // A new set rather than clear(), so a set handed out earlier by getIds is left as it was.
        ids = new LinkedHashSet<>();
        if (id != null) {
            ids.add(id);
        }
    }

    public Set<ID> getIds() {
        // The live set: adding to it changes the query.
        return ids;
    }

    public void setIds(Collection<ID> ids) {
        // Copies the ids; null gives an empty set, and [a, b, a] becomes [a, b].
        this.ids = ids != null ? new LinkedHashSet<>(ids) : new LinkedHashSet<>();
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    @Override
    public Sort.Direction getSortDirection() {
        return sortDirection;
    }

    public void setSortDirection(Sort.Direction sortDirection) {
        this.sortDirection = sortDirection;
    }
}
