// Stand-in for the library platform's RecordOperationBuilder (outside code, not served anywhere):
// the write of one record in a batch: its tags and the parts to add or update.
package pl.edu.sybeto.synat.api.services.store.model.batch;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;

import pl.edu.sybeto.synat.api.services.store.PartType;
import pl.edu.sybeto.synat.api.services.store.model.AbstractRecordPart;
import pl.edu.sybeto.synat.api.services.store.model.BinaryRecordPart;
import pl.edu.sybeto.synat.api.services.store.model.Record;
import pl.edu.sybeto.synat.api.services.store.model.RecordId;
import pl.edu.sybeto.synat.api.services.store.model.TextRecordPart;

public class RecordOperationBuilder {

    private final RecordId id;
    private final Set<String> tags = new LinkedHashSet<>();
    private final Map<String, AbstractRecordPart> parts = new LinkedHashMap<>();

    public RecordOperationBuilder(RecordId id) {
        this.id = id;
    }

    public RecordId getId() {
        return id;
    }

    public RecordOperationBuilder addTags(String... tags) {
        this.tags.addAll(Arrays.asList(tags));
        return this;
    }

    public RecordOperationBuilder addOrUpdateTextPart(PartType type, String path, String text, String... tags) {
        parts.put(path, new TextRecordPart(path, text, tags));
        return this;
    }

    /** The stream is read here, whole; the caller closes it. */
    public RecordOperationBuilder addOrUpdateBinaryPart(PartType type, String path, InputStream content, String... tags) {
        try {
            parts.put(path, new BinaryRecordPart(path, IOUtils.toByteArray(content), tags));
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read part " + path + " of record " + id, e);
        }
        return this;
    }

    /**
     * The record this write makes of the one the store has (null when none): the tags given here
     * replace the record's tags; the parts given here are added to its parts or replace those of
     * their paths.
     */
    public Record applyTo(Record existing) {
        Map<String, AbstractRecordPart> newParts = new LinkedHashMap<>();
        if (existing != null) {
            newParts.putAll(existing.getParts());
        }
        newParts.putAll(parts);
        return new Record(id, new Date(), tags, newParts);
    }
}
