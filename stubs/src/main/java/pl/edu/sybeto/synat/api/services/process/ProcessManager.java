// Stand-in for the library platform's ProcessManager (outside code, not served anywhere):
// starts flows by id and runs them one after another in the background, keeping each run as a
// process with a numeric id. Its flows:
// - "BwmetaConverterProcess" (params importId, dataset): the store's records tagged
//   "import:<importId>" are tagged "dataset:<dataset>" (in place of any dataset tag they had);
// - "full_index_flow" (param converterId): the records that conversion process took are indexed
//   in the fulltext index; a record that holds no element is an error of the process.
package pl.edu.sybeto.synat.api.services.process;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import pl.edu.sybeto.synat.api.services.index.fulltext.FulltextIndexService;
import pl.edu.sybeto.synat.api.services.process.stats.ProcessInstanceQuery;
import pl.edu.sybeto.synat.api.services.process.stats.ProcessListResult;
import pl.edu.sybeto.synat.api.services.process.stats.ProcessResult;
import pl.edu.sybeto.synat.api.services.process.stats.ProcessStats;
import pl.edu.sybeto.synat.api.services.process.stats.ProcessStats.Status;
import pl.edu.sybeto.synat.api.services.store.StatelessStore;
import pl.edu.sybeto.synat.api.services.store.model.Record;
import pl.edu.sybeto.synat.api.services.store.model.RecordId;
import pl.edu.sybeto.synat.api.services.store.model.batch.impl.DefaultBatchBuilder;
import pl.edu.sybeto.synat.common.CountableResult;
import pl.edu.sybeto.synat.services.process.flow.FlowInfo;

public class ProcessManager {

    private static final String CONVERTER_FLOW = "BwmetaConverterProcess";
    private static final String INDEXING_FLOW = "full_index_flow";
    private static final String DATASET_TAG = "dataset:";

    private final StatelessStore store;
    private final FulltextIndexService index;
    private final Map<String, FlowInfo> flows = new LinkedHashMap<>();
    private final Map<String, BiConsumer<Process, Map<String, String>>> flowRuns = new ConcurrentHashMap<>();
    private final Map<String, Process> processes = new ConcurrentHashMap<>();
    private final AtomicLong lastProcessId = new AtomicLong();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "process-manager");
        thread.setDaemon(true);
        return thread;
    });

    public ProcessManager(StatelessStore store, FulltextIndexService index) {
        this.store = store;
        this.index = index;
        addFlow(CONVERTER_FLOW, this::convert);
        addFlow(INDEXING_FLOW, this::index);
    }

    private void addFlow(String name, BiConsumer<Process, Map<String, String>> run) {
        FlowInfo flow = new FlowInfo(name + ":1", name, new Date());
        flows.put(flow.getFlowId(), flow);
        flowRuns.put(flow.getFlowId(), run);
    }

    /** The flows of the query's name (all when it names none), in its order, one page. */
    public CountableResult<FlowInfo> searchFlow(FlowDefinitionQuery query) {
        Comparator<FlowInfo> order = query.getResultOrder() == null ? Comparator.comparing(FlowInfo::getFlowId)
                : query.getResultOrder().toComparator();
        return new CountableResult<>(flows.values().stream()
                .filter(f -> query.getFlowName() == null || query.getFlowName().equals(f.getFlowName())).sorted(order)
                .skip(Math.max(query.getFirst(), 0)).limit(Math.max(query.getPageSize(), 0)).collect(Collectors.toList()));
    }

    /** Starts a process of the flow with the parameters; its id. */
    public String start(String flowId, Map<String, String> params) {
        BiConsumer<Process, Map<String, String>> run = flowRuns.get(flowId);
        if (run == null) {
            throw new IllegalArgumentException("No flow " + flowId);
        }
        Process process = new Process(String.valueOf(lastProcessId.incrementAndGet()));
        processes.put(process.id, process);
        Map<String, String> copy = new LinkedHashMap<>(params);
        executor.execute(() -> {
            try {
                run.accept(process, copy);
            } catch (RuntimeException e) {
                process.exceptions.add(String.valueOf(e));
            }
            process.status = process.exceptions.isEmpty() ? Status.FINISHED : Status.FAILED;
        });
        return process.id;
    }

    public ProcessStats getProcessStats(String processId) {
        Process process = processes.get(processId);
        if (process == null) {
            throw new IllegalArgumentException("No process " + processId);
        }
        return new ProcessStats(process.id, process.status, process.exceptions.toArray(new String[0]));
    }

    /** The processes in the query's order (the latest first), from first, at most size. */
    public ProcessListResult findProcesses(ProcessInstanceQuery query, int first, int size) {
        List<ProcessResult> page = processes.keySet().stream().map(Long::valueOf).sorted(Comparator.reverseOrder())
                .skip(Math.max(first, 0)).limit(Math.max(size, 0)).map(id -> new ProcessResult(String.valueOf(id)))
                .collect(Collectors.toList());
        return new ProcessListResult(page, processes.size());
    }

    private void convert(Process process, Map<String, String> params) {
        String importId = param(params, "importId");
        String dataset = param(params, "dataset");
        DefaultBatchBuilder batch = new DefaultBatchBuilder(store);
        for (RecordId id : store.findRecordIds("import:" + importId)) {
            Record record = store.fetchRecord(id);
            if (record != null) {
                List<String> tags = record.getTags().stream().filter(t -> !t.startsWith(DATASET_TAG))
                        .collect(Collectors.toCollection(ArrayList::new));
                tags.add(DATASET_TAG + dataset);
                batch.addOrReplaceRecord(id).addTags(tags.toArray(new String[0]));
                process.records.add(id);
            }
        }
        batch.execute();
    }

    private void index(Process process, Map<String, String> params) {
        String converterId = param(params, "converterId");
        Process conversion = processes.get(converterId);
        if (conversion == null) {
            throw new IllegalArgumentException("No conversion process " + converterId);
        }
        for (RecordId id : conversion.records) {
            if (!index.index(id)) {
                process.exceptions.add("Record " + id + " holds no element to index");
            }
        }
    }

    private static String param(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null) {
            throw new IllegalArgumentException("No parameter " + name);
        }
        return value;
    }

    private static final class Process {

        private final String id;
        private volatile Status status = Status.RUNNING;
        private final List<String> exceptions = Collections.synchronizedList(new ArrayList<>());
        private final List<RecordId> records = Collections.synchronizedList(new ArrayList<>());

        private Process(String id) {
            this.id = id;
        }
    }
}
