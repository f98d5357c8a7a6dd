// Stand-in for the library platform's ProcessListResult (outside code, not served anywhere):
// one page of the processes a search finds, with the number of all it finds.
package pl.edu.sybeto.synat.api.services.process.stats;

import java.util.List;

public class ProcessListResult {

    private final List<ProcessResult> processList;
    private final int totalCount;

    public ProcessListResult(List<ProcessResult> processList, int totalCount) {
        this.processList = processList;
        this.totalCount = totalCount;
    }

    public List<ProcessResult> getProcessList() {
        return processList;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
