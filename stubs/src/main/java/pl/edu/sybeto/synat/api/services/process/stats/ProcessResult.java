// Stand-in for the library platform's ProcessResult (outside code, not served anywhere):
// a process in a list of processes.
package pl.edu.sybeto.synat.api.services.process.stats;

public class ProcessResult {

    private final String processId;

    public ProcessResult(String processId) {
        this.processId = processId;
    }

    public String getProcessId() {
        return processId;
    }
}
