/*
 * Extends the hierarchy reference with a list of element beans that starts as an empty ArrayList.
 * setElements stores the caller's list as given, and getElements returns the live list, so changes
 * through either reference change this bean.
 */
package pl.edu.sybeto.jupiter.services.api.model.hierarchy;

import java.util.ArrayList;
import java.util.List;

/**
 * Hierarchy bean representation.
 * 
 */
public class HierarchyBean extends HierarchyBeanReference {
    private static final long serialVersionUID = 9153105297265487881L;

    private List<HierarchyElementBean> elements = new ArrayList<HierarchyElementBean>();

    /**
     * @return the elements
     */
    public List<HierarchyElementBean> getElements() {
        return elements;
    }

    /**
     * @param elements
     *            the elements to set
     */
    public void setElements(List<HierarchyElementBean> elements) {
        this.elements = elements;
    }

}
