// Stand-in for the library platform's DefaultBatchBuilder (outside code, not served anywhere):
// collects record writes and deletions, and has the store apply them together on execute.
package pl.edu.sybeto.synat.api.services.store.model.batch.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.edu.sybeto.synat.api.services.store.StatelessStore;
import pl.edu.sybeto.synat.api.services.store.model.RecordId;
import pl.edu.sybeto.synat.api.services.store.model.batch.RecordOperationBuilder;

public class DefaultBatchBuilder {

    private final StatelessStore store;
    private final Map<RecordId, RecordOperationBuilder> writes = new LinkedHashMap<>();
    private final List<RecordId> deletions = new ArrayList<>();

    public DefaultBatchBuilder(StatelessStore store) {
        this.store = store;
    }

    /** The write of the record: it is made if the store has none, else written over. */
    public RecordOperationBuilder addOrReplaceRecord(RecordId id) {
        deletions.remove(id);
        return writes.computeIfAbsent(id, RecordOperationBuilder::new);
    }

    public DefaultBatchBuilder deleteRecord(RecordId id) {
        writes.remove(id);
        deletions.add(id);
        return this;
    }

    /** Applies the batch; the builder can then be filled again. */
    public void execute() {
        store.execute(new ArrayList<>(writes.values()), new ArrayList<>(deletions));
        writes.clear();
        deletions.clear();
    }
}
