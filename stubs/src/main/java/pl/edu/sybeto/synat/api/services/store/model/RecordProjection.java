// Stand-in for the library platform's RecordProjection (outside code, not served anywhere):
// how much of a record a fetch gives.
package pl.edu.sybeto.synat.api.services.store.model;

public enum RecordProjection {
    /** The id (and time) only: no tags, parts or attributes. */
    ID_ONLY
}
