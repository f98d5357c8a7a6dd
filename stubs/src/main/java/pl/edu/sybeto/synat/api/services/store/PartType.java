// Stand-in for the library platform's PartType (outside code, not served anywhere):
// what a part of a store record holds.
package pl.edu.sybeto.synat.api.services.store;

public enum PartType {
    /** Data as it came in (metadata, attachments). */
    SOURCE
}
