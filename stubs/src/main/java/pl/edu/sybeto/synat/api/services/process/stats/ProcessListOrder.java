// Stand-in for the library platform's ProcessListOrder (outside code, not served anywhere):
// the order of the processes a search finds.
package pl.edu.sybeto.synat.api.services.process.stats;

public enum ProcessListOrder {
    /** The latest process (the highest id) first. */
    BY_PROCESS_ID
}
