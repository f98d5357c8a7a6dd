// Stand-in for the library platform's YAncestorMapper (outside code, not served anywhere):
// makes an ancestor reference, with the names and contents (covers), from an element.
package pl.edu.sybeto.synat.logic.model.utils;

import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YElement;

public class YAncestorMapper {

    public YAncestor mapToYAncestor(YElement element, String level) {
        YAncestor ancestor = new YAncestor(level, element.getId());
        element.getNames().forEach(ancestor::addName);
        ancestor.setContents(element.getContents());
        return ancestor;
    }
}
