// Stand-in for the library platform's FlowResultOrder (outside code, not served anywhere):
// the order of the flows a search finds.
package pl.edu.sybeto.synat.services.process.flow;

import java.util.Comparator;

public class FlowResultOrder {

    public enum OrderType {
        BY_FLOW_DATE(Comparator.comparing(FlowInfo::getFlowDate));

        private final Comparator<FlowInfo> comparator;

        OrderType(Comparator<FlowInfo> comparator) {
            this.comparator = comparator;
        }
    }

    private final OrderType type;
    private final boolean ascending;

    public FlowResultOrder(OrderType type, boolean ascending) {
        this.type = type;
        this.ascending = ascending;
    }

    public Comparator<FlowInfo> toComparator() {
        return ascending ? type.comparator : type.comparator.reversed();
    }
}
