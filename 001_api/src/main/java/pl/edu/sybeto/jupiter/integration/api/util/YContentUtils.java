package pl.edu.sybeto.jupiter.integration.api.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import pl.edu.sybeto.model.bwmeta.y.YContentDirectory;
import pl.edu.sybeto.model.bwmeta.y.YContentEntry;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;

public class YContentUtils {

    // prefix of locations that are not treated as remote
    private static final String YAR_URL = "yar://";

    private static final Pattern ABSOLUTE_URL = Pattern.compile("\\A[a-z0-9.+-]+://.*", Pattern.CASE_INSENSITIVE);

    protected YContentUtils() {
    }

    /**
     * Browses all {@link YContentFile } and {@link YContentDirectory}
     * and returns set of unique attachment paths.
     */
    public static Set<String> getAttachmentPaths(final Collection<YContentEntry> contents) {
        // Flattens each file's location list into one set, so a path shared by files appears once.
        return processContentFiles(contents, file -> file.getLocations())
                .stream().flatMap(elements -> elements.stream()).collect(Collectors.toSet());
    }

    /**
     * Browses all {@link YContentFile } and {@link YContentDirectory}
     * retrieves all {@link YContentFile } from each {@link YContentDirectory}
     * and applies consumer to each of attachments.
     */
    public static <T> Set<T> processContentFiles(
            final Collection<YContentEntry> contents,
            final Function<YContentFile, T> consumer) {
        return processContentFiles(contents, file -> true, consumer);
    }

    /**
     * Browses all {@link YContentFile } and {@link YContentDirectory}
     * retrieves all {@link YContentFile } by applying filter function
     * to each {@link YContentFile}, applies the consumer if filter
     * function return true, and collects result of consumer function for each
     * {@link YContentFile }.
     */
    public static <T> Set<T> processContentFiles(
            final Collection<YContentEntry> contents,
            final Function<YContentFile, Boolean> filter,
            final Function<YContentFile, T> consumer) {

        // A HashSet collapses equal consumer results and keeps no order.
        Set<T> result = new HashSet<>();
        for (YContentEntry content : contents) {
            if (content instanceof YContentFile) {
                YContentFile contentFile = (YContentFile) content;
                if (filter.apply(contentFile)) {
                    T contentFileResult = consumer.apply(contentFile);
                    if (result != null) {
                        result.add(contentFileResult);
                    }
                }
            } else {
                // Any entry that is not a file is cast as a directory, so another subtype throws
                // ClassCastException. Nested directories are walked recursively.
                YContentDirectory dir = (YContentDirectory) content;
                result.addAll(processContentFiles(dir.getEntries(), filter, consumer));
            }
        }
        return result;
    }

    public static String retriveContentLocation(final YContentFile contentFile) {
        // Only the first location is used, and an empty list throws. Every occurrence of the
        // prefix is removed, not just a leading one.
        String location = contentFile.getLocations().get(0);
        return location.replace("yadda.pack:/", "");
    }

    /**
     * Returns true if location is an absolute URL not starting with the yar:// prefix.
     */
    public static boolean isRemote(String location) {
        // Null gives false rather than throwing.
        return ((location != null) && !location.startsWith(YAR_URL)
                && ABSOLUTE_URL.matcher(location).matches());
    }
}
