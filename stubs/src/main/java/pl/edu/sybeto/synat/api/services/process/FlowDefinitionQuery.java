// Stand-in for the library platform's FlowDefinitionQuery (outside code, not served anywhere):
// a search of the flows the process manager knows: by name (all when unset), ordered, one page.
package pl.edu.sybeto.synat.api.services.process;

import pl.edu.sybeto.synat.services.process.flow.FlowResultOrder;

public class FlowDefinitionQuery {

    private String flowName;
    private int first;
    private int pageSize = Integer.MAX_VALUE;
    private FlowResultOrder resultOrder;

    public String getFlowName() {
        return flowName;
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public FlowResultOrder getResultOrder() {
        return resultOrder;
    }

    public void setResultOrder(FlowResultOrder resultOrder) {
        this.resultOrder = resultOrder;
    }
}
