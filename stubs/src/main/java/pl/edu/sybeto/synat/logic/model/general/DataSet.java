// Stand-in for the library platform's DataSet (outside code, not served anywhere):
// a dataset of the platform (a collection that a database publishes into), by id and name.
package pl.edu.sybeto.synat.logic.model.general;

public class DataSet {

    private final String id;
    private final String name;

    public DataSet(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    /** The name, with any markup left out and white space made single. */
    public String getPlainTextName() {
        return name == null ? null : name.replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim();
    }
}
