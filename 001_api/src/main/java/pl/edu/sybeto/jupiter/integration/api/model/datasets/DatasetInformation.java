/*
 * Mutable holder of a dataset's id and name, whose setters return the instance so calls can be
 * chained.
 */
package pl.edu.sybeto.jupiter.integration.api.model.datasets;

public class DatasetInformation {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public DatasetInformation setId(String id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public DatasetInformation setName(String name) {
        this.name = name;
        return this;
    }

}
