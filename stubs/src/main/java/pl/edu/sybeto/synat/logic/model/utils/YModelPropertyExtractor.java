// Stand-in for the library platform's YModelPropertyExtractor (outside code, not served anywhere):
// finds properties of Y objects.
package pl.edu.sybeto.synat.logic.model.utils;

import java.util.List;

import pl.edu.sybeto.model.bwmeta.y.AbstractElementInfo;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;

public interface YModelPropertyExtractor {

    /** The thumbnail (cover) files among the contents, directories included, in order. */
    List<YContentFile> findAllThumbnailLocations(AbstractElementInfo<?> info);
}
