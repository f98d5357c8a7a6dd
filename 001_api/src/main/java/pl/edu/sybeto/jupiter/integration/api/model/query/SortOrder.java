package pl.edu.sybeto.jupiter.integration.api.model.query;

import java.io.Serializable;

import org.springframework.data.domain.Sort;

/**
 * Sort order; ASC or DESC expressed using {@link #getSortDirection}.
 * 
 */
public interface SortOrder extends Serializable {

	/**
     * Returns the order the property should be sorted for.
     * 
     * @return sort direction
     */
    Sort.Direction getSortDirection();
}
