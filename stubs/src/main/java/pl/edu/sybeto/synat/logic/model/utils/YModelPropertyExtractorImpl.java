// Stand-in for the library platform's YModelPropertyExtractorImpl (outside code, not served anywhere).
package pl.edu.sybeto.synat.logic.model.utils;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.model.bwmeta.y.AbstractElementInfo;
import pl.edu.sybeto.model.bwmeta.y.YContentDirectory;
import pl.edu.sybeto.model.bwmeta.y.YContentEntry;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;

@SuppressWarnings("rawtypes")
public class YModelPropertyExtractorImpl implements YModelPropertyExtractor {

    private static final String THUMBNAIL = "thumbnail";

    @Override
    public List<YContentFile> findAllThumbnailLocations(AbstractElementInfo<?> info) {
        List<YContentFile> result = new ArrayList<>();
        collect(info.getContents(), result);
        return result;
    }

    private void collect(List<YContentEntry> entries, List<YContentFile> result) {
        for (YContentEntry entry : entries) {
            if (entry instanceof YContentDirectory) {
                collect(((YContentDirectory) entry).getEntries(), result);
            } else if (THUMBNAIL.equals(((YContentFile) entry).getType())
                    && !((YContentFile) entry).getLocations().isEmpty()) {
                result.add((YContentFile) entry);
            }
        }
    }
}
