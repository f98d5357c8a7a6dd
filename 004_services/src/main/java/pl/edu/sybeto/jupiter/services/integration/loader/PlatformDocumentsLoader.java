package pl.edu.sybeto.jupiter.services.integration.loader;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.JupiterProcessIntegrationService;
import pl.edu.sybeto.jupiter.integration.api.util.YContentUtils;
import pl.edu.sybeto.jupiter.integration.services.model.IntegrationDocument;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.synat.application.model.bwmeta.utils.BWMetaDeserializerImpl;

/**
 * Publishes to the platform at start the element files of the folder that
 * jupiter.platform.documents.folder names (nothing when it is not set): each sub-folder is a
 * dataset, each .xml file in it holds elements as the BWMeta writer writes them; the files of the
 * dataset folder that an element's local contents name (a yar:// location without its prefix) are
 * its attachments. They go through the platform as published documents do: exported, converted
 * into the dataset, indexed.
 */
@Component
public class PlatformDocumentsLoader {

    private static final Logger LOGGER = LoggerFactory.getLogger(PlatformDocumentsLoader.class);

    /**
     * The empty default turns the loading off.
     */
    @Value("${jupiter.platform.documents.folder:}")
    private String folder;

    @Autowired
    private JupiterProcessIntegrationService processService;

    private final BWMetaDeserializerImpl deserializer = new BWMetaDeserializerImpl();

    /**
     * Runs once, when the bean is made; an IOException while reading ends the bean's creation.
     */
    @PostConstruct
    public void load() throws IOException {
        if (StringUtils.isBlank(folder)) {
            return;
        }
        // Each sub-folder name is the dataset name; folders go in name order.
        for (Path datasetFolder : list(Paths.get(folder), Files::isDirectory)) {
            String dataset = datasetFolder.getFileName().toString();
            List<IntegrationDocument<byte[]>> documents = new ArrayList<>();
            // Only .xml files are read, in name order, so the documents keep the order of their
            // files.
            for (Path file : list(datasetFolder, path -> path.toString().endsWith(".xml"))) {
                String xml = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                // A file may hold several elements; each one becomes its own document.
                for (YExportable element : deserializer.parse(xml, file.toString())) {
                    documents.add(new IntegrationDocument<>((YElement) element, dataset, attachments((YElement) element, datasetFolder)));
                }
            }
            // A dataset folder with no elements starts no export at all.
            if (!documents.isEmpty()) {
                // Each step takes the id the one before it gave: the import is converted into the
                // dataset, then the conversion is indexed.
                Long importId = processService.exportDocuments(documents.iterator());
                processService.executeIndexingProcess(processService.executeConversionProcess(importId, dataset));
                LOGGER.info("Published {} documents of {} to dataset {}", documents.size(), datasetFolder, dataset);
            }
        }
    }

    private static Map<String, byte[]> attachments(YElement element, Path datasetFolder) throws IOException {
        Map<String, byte[]> attachments = new HashMap<>();
        for (String location : YContentUtils.getAttachmentPaths(element.getContents())) {
            // Remote locations are left to be fetched elsewhere; only local ones are read from the
            // folder.
            if (!YContentUtils.isRemote(location)) {
                Path file = datasetFolder.resolve(StringUtils.removeStart(location, "yar://"));
                // A named file that is missing is skipped without a warning.
                if (Files.isRegularFile(file)) {
                    attachments.put(location, Files.readAllBytes(file));
                }
            }
        }
        return attachments;
    }

    private static List<Path> list(Path folder, Predicate<Path> filter) throws IOException {
        // The stream holds the folder open until it is closed.
        try (Stream<Path> paths = Files.list(folder)) {
            return paths.filter(filter).sorted().collect(Collectors.toList());
        }
    }
}
