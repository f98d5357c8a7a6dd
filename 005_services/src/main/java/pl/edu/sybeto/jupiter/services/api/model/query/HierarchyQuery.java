/*
 * Query over Long-id items that filters by name, dataset and a definition flag. The flag is a
 * boxed Boolean, so besides true and false it can be null, which is the state every field starts
 * in.
 */
package pl.edu.sybeto.jupiter.services.api.model.query;

public class HierarchyQuery extends LongIdQuery<HierarchyQuery> {

    private static final long serialVersionUID = 8361735143492241069L;

    private String name;

    private String dataset;

    private Boolean definition;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDataset(String dataset) {
        this.dataset = dataset;
    }

    public String getDataset() {
        return dataset;
    }

    public Boolean getDefinition() {
        return definition;
    }

    public void setDefinition(Boolean definition) {
        this.definition = definition;
    }

}
