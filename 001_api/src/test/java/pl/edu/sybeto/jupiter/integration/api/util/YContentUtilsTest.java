/*
 * Checks the YContentUtils helpers on a content tree of files and nested directories. It covers
 * collecting attachment paths at any depth and mapping the files a filter accepts. It also covers
 * reading a file's location and telling remote locations from local ones.
 */
package pl.edu.sybeto.jupiter.integration.api.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import pl.edu.sybeto.model.bwmeta.y.YContentDirectory;
import pl.edu.sybeto.model.bwmeta.y.YContentEntry;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;

@SuppressWarnings("rawtypes")
class YContentUtilsTest {

    /**
     * A full-text PDF file with the given id and its locations in the given order.
     */
    private static YContentFile file(String id, String... locations) {
        return new YContentFile(id, "full-text", "application/pdf", Arrays.asList(locations));
    }

    @Test
    void findsTheFilesOfNestedDirectories() {
        YContentDirectory inner = new YContentDirectory();
        inner.getEntries().add(file("c", "http://example.org/c.pdf"));
        YContentDirectory outer = new YContentDirectory();
        outer.getEntries().addAll(Arrays.asList(file("b", "yadda.pack:/b.pdf", "a.pdf"), inner));
        List<YContentEntry> contents = Arrays.asList(file("a", "a.pdf"), outer);

        // Paths come from every location of every file at any depth. The set holds a.pdf only
        // once, although files a and b both list it.
        assertEquals(Sets.newHashSet("a.pdf", "yadda.pack:/b.pdf", "http://example.org/c.pdf"),
                YContentUtils.getAttachmentPaths(contents));
        // File c is left out because its first location is an http URL, which counts as remote.
        // The filter here looks at the first location only.
        assertEquals(Sets.newHashSet("a", "b"), YContentUtils.processContentFiles(contents,
                f -> !YContentUtils.isRemote(f.getLocations().get(0)), YContentFile::getId));
        // From the first location, yadda.pack:/b.pdf, only b.pdf is expected back.
        assertEquals("b.pdf", YContentUtils.retriveContentLocation(file("b", "yadda.pack:/b.pdf", "a.pdf")));
    }

    @Test
    void onlyAbsoluteUrlsOtherThanYarAreRemote() {
        assertTrue(YContentUtils.isRemote("https://example.org/a.pdf"));
        assertFalse(YContentUtils.isRemote("yar://a.pdf"));
        assertFalse(YContentUtils.isRemote("archive/a.pdf"));
        assertFalse(YContentUtils.isRemote(null));
    }
}
