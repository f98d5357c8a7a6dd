// Stand-in for the library platform's StatelessStore (outside code, not served anywhere):
// records (tags, text and binary parts) held in memory; batches (DefaultBatchBuilder) write them.
package pl.edu.sybeto.synat.api.services.store;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import pl.edu.sybeto.synat.api.services.store.model.Record;
import pl.edu.sybeto.synat.api.services.store.model.RecordId;
import pl.edu.sybeto.synat.api.services.store.model.RecordProjection;
import pl.edu.sybeto.synat.api.services.store.model.batch.RecordOperationBuilder;

public class StatelessStore {

    private final Map<RecordId, Record> records = new ConcurrentHashMap<>();

    /** The record; null when the store has none of the id. */
    public Record fetchRecord(RecordId id) {
        return records.get(id);
    }

    /** The record with only what the projection names; null when the store has none of the id. */
    public Record fetchRecordWithProjection(RecordId id, RecordProjection projection) {
        Record record = records.get(id);
        return record == null ? null : new Record(id, record.getTimestamp());
    }

    /** The ids of the records that carry the tag. */
    public List<RecordId> findRecordIds(String tag) {
        return records.values().stream().filter(r -> r.getTags().contains(tag)).map(Record::getId)
                .collect(Collectors.toList());
    }

    /** Applies a batch at once: the writes (each over the record it finds), then the deletions. */
    public synchronized void execute(Collection<RecordOperationBuilder> writes, Collection<RecordId> deletions) {
        for (RecordOperationBuilder write : writes) {
            records.put(write.getId(), write.applyTo(records.get(write.getId())));
        }
        deletions.forEach(records::remove);
    }
}
