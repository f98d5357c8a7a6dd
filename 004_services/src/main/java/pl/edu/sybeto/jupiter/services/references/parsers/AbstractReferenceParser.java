/*
 * Shared base for the reference parsers: it answers the two selection questions the service asks
 * and wraps the actual parsing. A subclass supplies a format, its file extensions, a text prefix
 * and the parse step. Selection by input checks the extension or the opening bytes for files, and
 * the format or the opening text otherwise. Parsing turns any exception into an empty list.
 */
package pl.edu.sybeto.jupiter.services.references.parsers;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.lang.NonNull;

import pl.edu.sybeto.jupiter.services.api.model.reference.ReferenceFormat;
import pl.edu.sybeto.jupiter.services.api.model.reference.ReferencesInput;
import pl.edu.sybeto.jupiter.services.api.model.reference.parsers.ReferenceParser;
import pl.edu.sybeto.model.bwmeta.y.YRelation;

public abstract class AbstractReferenceParser implements ReferenceParser {

    private static final Logger log = LoggerFactory.getLogger(AbstractReferenceParser.class);


    @Override
    public boolean isApplicableByFormat(@NonNull final ReferenceFormat format) {
        return format == getSupportedFormat();
    }


    @Override
    public boolean isApplicableByInput(@NonNull ReferencesInput info) {
        if (info.isFileInput()) {
            // A file counts as this format if its name ends with a supported extension or its
            // stream starts with the prefix.
            return isApplicableByExtension(info.getFileName()) || checkStart(info.getFileInputStream());
        }
        return isApplicableByFormat(info.getFormat()) || checkStart(info.getRefrencesText());
    }


    /**
     * The match is on "." plus the extension, so "refs.bib" fits "bib" but "refsbib" does not.
     */
    private Boolean isApplicableByExtension(final String filename) {
        if (StringUtils.isNotBlank(filename)) {
            return getSupportedExtensions()
                    .stream()
                    .anyMatch(ext -> filename.endsWith("." + ext));

        }
        return false;
    }


    /**
     * Peeks at as many bytes as the prefix holds, then resets the stream so the peek consumes
     * nothing. With no prefix configured the stream matches, and a read failure counts as no
     * match.
     */
    private boolean checkStart(InputStream stream) {
        if (StringUtils.isNotEmpty(getReferenceTextBegin())) {
            byte[] start = getReferenceTextBegin().getBytes();
            byte[] input = new byte[start.length];
            stream.mark(start.length);
            try {
                stream.read(input);
                stream.reset();
            } catch (IOException e) {
                log.error("Couldn't read references stream.");
                e.printStackTrace();
                return false;
            }
            return Arrays.equals(start, input);
        }
        return true;
    }


    private boolean checkStart(String referencesText) {
        return referencesText.startsWith(getReferenceTextBegin());
    }


    @Override
    public List<YRelation> parseReferences(@NonNull ReferencesInput refsInput) {
        try {
            // Any exception from the subclass, including unchecked ones thrown mid-parse, is
            // logged and becomes an empty list, so the caller gets no exception from this path.
            return parseReferenceInternal(refsInput.getReferencesInputStream());
        } catch (Exception e) {
            log.error("Couldn't parse references stream.");
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    protected abstract List<YRelation> parseReferenceInternal(InputStream stream) throws IOException;

    protected abstract ReferenceFormat getSupportedFormat();

    protected abstract String getReferenceTextBegin();

    protected abstract List<String> getSupportedExtensions();
}
