// Stand-in for the library platform's YExportable (outside code, not served anywhere):
// what a BWMeta document holds at its top level; here only elements.
package pl.edu.sybeto.model.bwmeta.y;

import java.io.Serializable;

public interface YExportable extends Serializable {
}
