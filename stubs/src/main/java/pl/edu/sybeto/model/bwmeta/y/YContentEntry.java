// Stand-in for the library platform's YContentEntry (outside code, not served anywhere):
// an entry of an element's contents: a file or a directory of entries.
package pl.edu.sybeto.model.bwmeta.y;

public abstract class YContentEntry<T extends YContentEntry<T>> extends AbstractNDA<T> {

    private static final long serialVersionUID = 1L;
}
