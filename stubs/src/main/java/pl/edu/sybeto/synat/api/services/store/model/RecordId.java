// Stand-in for the library platform's RecordId (outside code, not served anywhere):
// the id of a store record.
package pl.edu.sybeto.synat.api.services.store.model;

import java.util.Objects;

public final class RecordId {

    private final String uid;

    public RecordId(String uid) {
        this.uid = Objects.requireNonNull(uid, "record id");
    }

    public String getUid() {
        return uid;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RecordId && uid.equals(((RecordId) o).uid);
    }

    @Override
    public int hashCode() {
        return uid.hashCode();
    }

    @Override
    public String toString() {
        return uid;
    }
}
