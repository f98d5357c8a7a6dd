package pl.edu.sybeto.jupiter.services.references.parsers;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import pl.edu.sybeto.jupiter.services.api.model.reference.ReferenceFormat;

public abstract class AbstractBaseReferenceParser implements ReferenceParser {

    /**
     * Decides in order: explicit format, then file extension, then the leading bytes of the
     * stream.
     */
    @Override
    public boolean isAplicable(BufferedInputStream stream, ReferenceFormat format, String filename) throws IOException {

        // if format is set it must match supported format
        if (format == getSupportedFormat()) {
            return true;
        }
        // if format is not null it has been set and does not match supported format
        else if (format != null) {
            // An explicit format that differs from this parser's format always rejects, with no
            // guessing.
            return false;
        } else { // format == null

            // trying to guess format using extension
            if (StringUtils.isNotBlank(filename)) {
                for (String extension : getSupportedExtensions()) {
                    // The dot is added here, so extensions are listed without it; for example
                    // "bib" matches "refs.bib".
                    if (filename.endsWith("."+extension)) {
                        return true;
                    }
                }
            }

            // trying to guess using first characters of input file
            byte[] start = getReferenceTextBegin().getBytes();
            byte[] input = new byte[start.length];
            // The mark and reset leave the stream at its start, so the parser that is chosen can
            // still read from the first byte.
            stream.mark(start.length);
            stream.read(input);
            stream.reset();

            // A stream shorter than the prefix leaves trailing zero bytes in the buffer and so
            // does not match.
            return Arrays.equals(start, input);
        }
    }


    public abstract ReferenceFormat getSupportedFormat();


    public abstract String getReferenceTextBegin();


    public abstract List<String> getSupportedExtensions();

}
