/*
 * Reference bean for a hierarchy, holding its name, its description and a flag that tells a
 * definition from a database's copy; the accessors only assign and return.
 */
package pl.edu.sybeto.jupiter.services.api.model.hierarchy;

import pl.edu.sybeto.jupiter.services.api.model.BaseBean;

/**
 * Reference to a hierarchy: a definition to copy from, or the copy a database holds.
 */
public class HierarchyBeanReference extends BaseBean {

    private static final long serialVersionUID = -4400425283271869337L;

    private String name;

    private String description;

    /**
     * Defaults to false, so a bean built without setting this flag reads as a database's copy.
     */
    private boolean definition;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isDefinition() {
        return definition;
    }

    public void setDefinition(boolean definition) {
        this.definition = definition;
    }

}
