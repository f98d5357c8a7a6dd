/*
 * Orders current-document query results after renaming some sort keys to nested properties: "name"
 * sorts by the archive's name and "user" by the user's username.
 */
package pl.edu.sybeto.jupiter.services.util;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import org.springframework.data.domain.Sort;

public class CurrentDocumentQueryToPageRequestFunction extends QueryToPageRequestFunction {

    public static final CurrentDocumentQueryToPageRequestFunction INSTANCE = new CurrentDocumentQueryToPageRequestFunction();

    private static final Map<String, String> MAP = ImmutableMap.<String, String> builder()
            .put("name", "archive.name")
            .put("user", "user.username")
            .build();

    @Override
    protected Sort.Order processOrder(Sort.Direction direction, String orderBy) {
        // Keys not in the map pass through, so "user" becomes "user.username" while "date" stays
        // "date".
        return super.processOrder(direction, MAP.getOrDefault(orderBy, orderBy));
    }
}
