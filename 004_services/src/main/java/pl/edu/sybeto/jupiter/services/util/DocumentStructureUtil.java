/*
 * Derives an int hash from the identity of the parent in an element's default structure. The
 * result is 0 when there is no default structure or its ancestor list has one entry or fewer.
 */
package pl.edu.sybeto.jupiter.services.util;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.synat.logic.model.utils.YModelUtils;

/**
 * Static methods for document structure management
 */
public interface DocumentStructureUtil {

    static int calculateStructureHash(YElement element) {
        YStructure activeStructure = YModelUtils.getDefaultStructure(element);
        if (activeStructure != null && activeStructure.getAncestors().size() > 1) {
            return activeStructure.getParent().getIdentity().hashCode();
        }
        return 0;
    }

}
