// Stand-in for the library platform's ProcessStats (outside code, not served anywhere):
// the state of a process when asked: its status and the errors it met.
package pl.edu.sybeto.synat.api.services.process.stats;

public class ProcessStats {

    public enum Status {
        RUNNING(false), FINISHED(true), FAILED(true);

        private final boolean ended;

        Status(boolean ended) {
            this.ended = ended;
        }

        public boolean isEnded() {
            return ended;
        }
    }

    private final String processId;
    private final Status status;
    private final String[] exceptions;

    public ProcessStats(String processId, Status status, String[] exceptions) {
        this.processId = processId;
        this.status = status;
        this.exceptions = exceptions.clone();
    }

    public String getProcessId() {
        return processId;
    }

    public Status getStatus() {
        return status;
    }

    /** The errors the process met, as messages; empty when none. */
    public String[] getExceptions() {
        return exceptions.clone();
    }
}
