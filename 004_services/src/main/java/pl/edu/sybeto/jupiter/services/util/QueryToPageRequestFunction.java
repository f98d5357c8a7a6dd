/*
 * Converts a Query into a Spring Data Pageable through Guava's Function interface, so the shared
 * INSTANCE can be passed wherever such a function is expected. apply copies the page number and
 * size and turns the optional orderBy and direction into a one-order Sort. processOrder and
 * processSort are hooks a subclass can override to change the order or the final sort.
 */
package pl.edu.sybeto.jupiter.services.util;

import com.google.common.base.Function;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.domain.Sort.Direction;
import org.springframework.data.domain.Sort.Order;

import pl.edu.sybeto.jupiter.integration.api.model.query.Query;

public class QueryToPageRequestFunction implements Function<Query<?, ?>, Pageable> {

    public static final QueryToPageRequestFunction INSTANCE = new QueryToPageRequestFunction();

    /**
     * The constructor is protected, so callers use INSTANCE and only subclasses create new
     * instances.
     */
    protected QueryToPageRequestFunction() {
    }

    @Override
    public Pageable apply(Query<?, ?> query) {
        // Stays unsorted when there is no orderBy (PageRequest takes no null sort).
        Sort sort = Sort.unsorted();
        if (query.getOrderBy() != null) {
            Direction direction = query.getSortDirection();
            Order order = processOrder(direction, query.getOrderBy());
            sort = Sort.by(order);
        }
        // A query with no page size asks for Integer.MAX_VALUE elements, which in effect puts
        // every result in one page. A missing page number means page 0.
        int pageSize = query.getPageSize() == null ? Integer.MAX_VALUE : query.getPageSize();
        int pageNo = query.getPageNo() == null ? 0 : query.getPageNo();
        return PageRequest.of(pageNo, pageSize, processSort(sort));
    }

    protected Order processOrder(Direction direction, String orderBy) {
        return new Order(direction, orderBy);
    }

    protected Sort processSort(Sort sort) {
        return sort;
    }
}
