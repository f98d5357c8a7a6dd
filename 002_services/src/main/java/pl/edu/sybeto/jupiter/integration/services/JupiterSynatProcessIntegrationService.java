/*
 * Writes documents into the store and drives the store's named processing flows. exportDocuments
 * takes one import id for the whole call, serializes each document's element to BWMETA XML and
 * writes it with its attachment parts and tags, executing one batch per document; removeDocuments
 * deletes the records that exist in a single batch. executeConversionProcess and
 * executeIndexingProcess look up a flow by name, start it with fixed parameters and poll its stats
 * once a second for up to an hour, turning the first recorded exception into a RuntimeException.
 */
package pl.edu.sybeto.jupiter.integration.services;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.jupiter.integration.api.JupiterProcessIntegrationService;
import pl.edu.sybeto.jupiter.integration.api.model.documents.Document;
import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentMetadata;
import pl.edu.sybeto.model.bwmeta.y.YContentDirectory;
import pl.edu.sybeto.model.bwmeta.y.YContentEntry;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.model.transformers.MetadataWriter;
import pl.edu.sybeto.model.transformers.bwmeta.CommonBwmetaTransformerConstants;
import pl.edu.sybeto.model.transformers.bwmeta.y.BwmetaTransformerConstants;
import pl.edu.sybeto.synat.api.services.process.FlowDefinitionQuery;
import pl.edu.sybeto.synat.api.services.process.ProcessManager;
import pl.edu.sybeto.synat.api.services.process.stats.ProcessInstanceQuery;
import pl.edu.sybeto.synat.api.services.process.stats.ProcessListOrder;
import pl.edu.sybeto.synat.api.services.process.stats.ProcessListResult;
import pl.edu.sybeto.synat.api.services.process.stats.ProcessResult;
import pl.edu.sybeto.synat.api.services.process.stats.ProcessStats;
import pl.edu.sybeto.synat.api.services.store.PartType;
import pl.edu.sybeto.synat.api.services.store.StatelessStore;
import pl.edu.sybeto.synat.api.services.store.model.Record;
import pl.edu.sybeto.synat.api.services.store.model.RecordId;
import pl.edu.sybeto.synat.api.services.store.model.RecordProjection;
import pl.edu.sybeto.synat.api.services.store.model.batch.RecordOperationBuilder;
import pl.edu.sybeto.synat.api.services.store.model.batch.impl.DefaultBatchBuilder;
import pl.edu.sybeto.synat.application.model.bwmeta.transformers.SynatMetadataTransformers;
import pl.edu.sybeto.synat.common.CountableResult;
import pl.edu.sybeto.synat.services.process.flow.FlowInfo;
import pl.edu.sybeto.synat.services.process.flow.FlowResultOrder;

/**
 * Synat process service implementation
 */
@Service
public class JupiterSynatProcessIntegrationService implements JupiterProcessIntegrationService{

    private final static Logger LOGGER = LoggerFactory.getLogger(JupiterSynatProcessIntegrationService.class);

    @Resource(name="synatProcessManager")
    private ProcessManager processManager;

    @Resource(name="synatStore")
    private StatelessStore store;

    /**
     * Built once per bean; writes Y model objects in BWMETA 2.2 form. METADATA_PATH is the part
     * path the XML is stored under, also referenced by every attachment's parentAttachment tag.
     */
    private final MetadataWriter<YExportable> writer = SynatMetadataTransformers.BTF.getWriter(BwmetaTransformerConstants.Y, CommonBwmetaTransformerConstants.BWMETA_2_2);
    private static final String METADATA_PATH = "metadata/bwmeta-2.2.0";

    private static final String CONVERTER_PROCESS_NAME = "BwmetaConverterProcess";
    private static final String INDEXING_PROCESS_NAME = "full_index_flow";

    /**
     * One hour in milliseconds (60 × 60 × 1000 = 3,600,000); once this much time has passed the
     * poll loops stop waiting even if the process has not ended.
     */
    private static final Long MAX_PROCESSING_TIME = 3600000L;

    @Override
    public Long exportDocuments(Iterator<? extends Document<byte[]>> documents){
        // Taken once before the loop, so every document exported in one call gets the same import
        // tag.
        long importId = getImportId();
        while(documents.hasNext()) {
            Document<byte[]> document = documents.next();

            // A fresh builder per document means each document is written by its own execute(); if
            // a later document fails, those already executed stay in the store.
            DefaultBatchBuilder builder = new DefaultBatchBuilder(store);
            String bwmeta = writer.write(document.getyElement(), "fast-transformer");
            // addOrReplace means exporting an identifier that already exists overwrites that
            // record.
            RecordOperationBuilder recordBuilder = builder.addOrReplaceRecord(new RecordId(document.getIdentifier()));
            recordBuilder.addTags(getDocumentTags(document.getyElement(), importId));
            recordBuilder.addOrUpdateTextPart(PartType.SOURCE, METADATA_PATH , bwmeta, "mime:application/xml");
            for(Map.Entry<String,byte[]> attachmentEntry : document.getAttachments().entrySet()) {
                // The attachment key is both the part path and the location looked up in the
                // element's contents, so each key must match a content file location.
                String[] partTags = getPartTags(document.getyElement(), attachmentEntry.getKey());
                ByteArrayInputStream partStream = new ByteArrayInputStream(attachmentEntry.getValue());
                recordBuilder.addOrUpdateBinaryPart(PartType.SOURCE, attachmentEntry.getKey(), partStream, partTags);
            }
            //TODO consider batch export
            builder.execute();
        }
        return importId;
    }

    /**
     * Fetches one process (page 0, size 1) in BY_PROCESS_ID order and negates its id, e.g. process
     * id "42" gives import id -42; with no processes the id is -1. A process id that is not
     * numeric makes Long.valueOf throw NumberFormatException.
     */
    private long getImportId() {
        ProcessInstanceQuery query = new ProcessInstanceQuery();
        //sort by import id
        query.setOrder(ProcessListOrder.BY_PROCESS_ID);

        ProcessListResult result = processManager.findProcesses(query, 0, 1);
        long importId;

        //if no process is found use -1 as import id
        if(result.getTotalCount() ==0) {
            importId = -1;
        } else {
            String processId = result.getProcessList().get(0).getProcessId();
            // import id is negative value of last process_id
            importId = -(Long.valueOf(processId));
        }
        return importId;
    }

    /**
     * An empty iterator creates no builder and executes nothing. Each identifier is checked with
     * an id-only fetch; a missing record is logged and skipped instead of failing the batch, and
     * all collected deletions run together at the end.
     */
    public void removeDocuments(Iterator<DocumentMetadata> documents) {
        if(documents.hasNext()) {
            DefaultBatchBuilder builder = new DefaultBatchBuilder(store);
            while(documents.hasNext()) {
                DocumentMetadata document = documents.next();
                RecordId recordId = new RecordId(document.getIdentifier());
                Record record = store.fetchRecordWithProjection(recordId, RecordProjection.ID_ONLY);
                if(record!=null) {
                    builder.deleteRecord(recordId);
                } else {
                    LOGGER.warn("Trying to delete document that doesn't exist in infona: "+document.getIdentifier());
                }
            }
            builder.execute();
        }
    }

    /**
     * Depth-first search through nested directories, returning the first file whose locations
     * contain the key, or null if none does. Any entry that is not a YContentFile is cast to
     * YContentDirectory, so the contents may hold only these two kinds.
     */
    private YContentFile getFile(List<YContentEntry> entries, String key) {
        for(YContentEntry<?> entry : entries) {
            if(entry instanceof YContentFile) {
                YContentFile file = (YContentFile)entry;
                if(file.getLocations().contains(key)) {
                    return file;
                }
            } else {
                YContentDirectory directory = (YContentDirectory)entry;
                YContentFile file = getFile(directory.getEntries(), key);
                //Get Content in recursive manner
                if(file != null) {
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * The key must match a content file location; otherwise contentFile is null and the first tag
     * call fails. The file's format becomes the mime tag that findPartData in the storage service
     * reads back, and the Set drops duplicate tags.
     */
    private String[] getPartTags(YElement element, String key) {
        Set<String> tags = new HashSet<>();
        YContentFile contentFile = getFile(element.getContents(), key);
        tags.add("contentType:"+contentFile.getType());
        tags.add("mime:"+contentFile.getFormat());
        tags.add("contentName:"+contentFile.getOneName().getText());
        tags.add("parentAttachment:"+METADATA_PATH);
        return tags.toArray(new String[0]);
    }

    private String[] getDocumentTags(YElement element, Long importId) {
        List<String> tags = new ArrayList<>();
        tags.add("mime:application/xml");
        // Only the first structure is used, so the element needs at least one; a hierarchy H at
        // level L gives the tag "hierarchyLevel:H=L", and import id -42 gives "import:-42".
        YStructure structure = element.getStructures().get(0);
        tags.add("hierarchyLevel:"+structure.getHierarchy()+"="+structure.getCurrent().getLevel());
        tags.add("objectClass:bwmeta-object");
        tags.add("licensingPolicy:public");
        tags.add("import:"+importId);
        return tags.toArray(new String[0]);
    }

    @Override
    public Long executeConversionProcess(Long externalProcessId, String dataset) {
        FlowInfo flowInfo = getFlowInfo(CONVERTER_PROCESS_NAME);
        Map<String, String> processParams = new HashMap<>();
        processParams.put("licensingPolicy","public");
        processParams.put("metadataOnly","false");
        processParams.put("skipIndexing","true");
        processParams.put("extractPlainText","false");
        processParams.put("authorshipService.serviceId","authorship-service"); //TODO decouple constant
        processParams.put("contentConversionEnabled","false");
        processParams.put("deduplicationService.serviceId","deduplication-service");
        processParams.put("harvestMetadata","false");
        processParams.put("convertOnlyElementsOnRelevantLevels","true");
        // The caller's external process id is passed to the flow as its importId parameter.
        processParams.put("importId",String.valueOf(externalProcessId));
        processParams.put("detectLanguage","false");
        processParams.put("skipDeduplication","false");
        processParams.put("dataset",dataset);

        String processId = processManager.start(flowInfo.getFlowId(), processParams);

        ProcessStats processStats = null;

        // Sleeping before each stats fetch means a call takes at least one second. The loop stops
        // when the process has ended or an hour has passed; on timeout the method returns normally
        // unless exceptions were already recorded.
        long started = System.currentTimeMillis();
        do{
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            processStats = processManager.getProcessStats(processId);
        }while(!processStats.getStatus().isEnded() && System.currentTimeMillis() - started < MAX_PROCESSING_TIME);

        // Only the first recorded exception is passed on; the rest are dropped.
        if(processStats.getExceptions().length>0) {
            throw new RuntimeException(processStats.getExceptions()[0]);
        }
        // Returns the id reported by the final stats as a Long.
        return Long.valueOf(processStats.getProcessId());
    }

    @Override
    public void executeIndexingProcess(Long externalProcessId) {
        FlowInfo flowInfo = getFlowInfo(INDEXING_PROCESS_NAME);
        Map<String, String> processParams = new HashMap<>();
        // The external process id is sent as converterId.
        processParams.put("converterId", String.valueOf(externalProcessId));
        processParams.put("plainTextEnriching","false");
        processParams.put("contentEditorService.serviceId","content-editor");
        processParams.put("indexService.serviceId","Index");

        String processId = processManager.start(flowInfo.getFlowId(), processParams);

        ProcessStats processStats = null;

        // Same poll as the conversion run: one-second sleeps, up to an hour, and a timeout without
        // recorded exceptions returns silently.
        long started = System.currentTimeMillis();
        do{
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            processStats = processManager.getProcessStats(processId);
        }while(!processStats.getStatus().isEnded() && System.currentTimeMillis() - started < MAX_PROCESSING_TIME);

        if(processStats.getExceptions().length>0) {
            throw new RuntimeException(processStats.getExceptions()[0]);
        }
    }

    /**
     * Requests one flow with the given name, ordered by flow date with the order flag false, and
     * takes the first item; if no flow has that name, get(0) throws IndexOutOfBoundsException.
     */
    private FlowInfo getFlowInfo(String flowName) {
        FlowDefinitionQuery query = new FlowDefinitionQuery();
        query.setFlowName(flowName);
        FlowResultOrder order = new FlowResultOrder(FlowResultOrder.OrderType.BY_FLOW_DATE, false);
        query.setFirst(0);
        query.setPageSize(1);
        query.setResultOrder(order);
        CountableResult<FlowInfo> result = processManager.searchFlow(query);
        return result.getItems().get(0);
    }
}
