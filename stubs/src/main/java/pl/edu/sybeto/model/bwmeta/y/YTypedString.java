// Stand-in for the library platform's YTypedString (outside code, not served anywhere):
// a rich-text value with a type.
package pl.edu.sybeto.model.bwmeta.y;

import java.io.Serializable;

public class YTypedString implements Serializable {

    private static final long serialVersionUID = 1L;
}
