// Stand-in for the library platform's ProcessInstanceQuery (outside code, not served anywhere):
// a search of the processes the process manager has started.
package pl.edu.sybeto.synat.api.services.process.stats;

public class ProcessInstanceQuery {

    private ProcessListOrder order = ProcessListOrder.BY_PROCESS_ID;

    public void setOrder(ProcessListOrder order) {
        this.order = order;
    }
}
