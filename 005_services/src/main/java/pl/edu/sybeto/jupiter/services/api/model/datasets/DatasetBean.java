package pl.edu.sybeto.jupiter.services.api.model.datasets;

import java.io.Serializable;

/**
 * A dataset of the library platform, which a database of the program takes as its own.
 */
public class DatasetBean implements Serializable {

    private static final long serialVersionUID = 3930150263451391226L;

    /**
     * This is not a BaseBean: the id is a string and Object's equality is kept, so two beans of
     * one dataset are unequal.
     */
    private String id;

    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
