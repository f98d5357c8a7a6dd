// Stand-in for the library platform's FlowInfo (outside code, not served anywhere):
// a flow (a kind of process) that the process manager can start, by id, name and date.
package pl.edu.sybeto.synat.services.process.flow;

import java.util.Date;

public class FlowInfo {

    private final String flowId;
    private final String flowName;
    private final Date flowDate;

    public FlowInfo(String flowId, String flowName, Date flowDate) {
        this.flowId = flowId;
        this.flowName = flowName;
        this.flowDate = flowDate;
    }

    public String getFlowId() {
        return flowId;
    }

    public String getFlowName() {
        return flowName;
    }

    public Date getFlowDate() {
        return flowDate;
    }
}
