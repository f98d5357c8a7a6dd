// Stand-in for the library platform's IndexSchemaFactoryUtils (outside code, not served anywhere):
// names of the fields of the fulltext index stand-in.
package pl.edu.sybeto.synat.logic.index;

public final class IndexSchemaFactoryUtils {

    private static final String SORT_SUFFIX = "_sort";

    private IndexSchemaFactoryUtils() {
    }

    /** The field that holds the field's value whole (not split into words), to sort by. */
    public static String getSortField(String field) {
        return field + SORT_SUFFIX;
    }
}
