/*
 * Converts a CurrentDocumentBean to and from an integration Document. Going forward, it loads the
 * bytes of every non-remote attachment into a map keyed by location and hands that map, with the
 * element and dataset, to an IntegrationDocumentFactory bean. Going back, it copies properties
 * into a fresh bean, maps the source enum by name, trims the default structure to its parent,
 * recomputes the structure hash, and rebuilds attachment beans from the element's content files.
 * That rebuild uses the inverse of the document's attachment map to translate each location.
 */
package pl.edu.sybeto.jupiter.services.integration.mapper;

import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.model.documents.Document;
import pl.edu.sybeto.jupiter.integration.api.util.YContentUtils;
import pl.edu.sybeto.jupiter.services.api.model.documents.AttachmentOrgin;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentAttachmentBean;
import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentSource;
import pl.edu.sybeto.jupiter.services.api.storage.attachments.DocumentAttachmentResolveManager;
import pl.edu.sybeto.jupiter.services.database.mapping.converters.JupiterDozerConverter;
import pl.edu.sybeto.jupiter.integration.services.model.IntegrationDocument;
import pl.edu.sybeto.jupiter.services.integration.util.IntegrationDocumentFactory;
import pl.edu.sybeto.jupiter.services.util.DocumentStructureUtil;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.synat.logic.model.utils.YModelUtils;

@Component
@Order(value = 0)
public class CurrentDocumentToIntegrationDocumentConverter
        extends JupiterDozerConverter<CurrentDocumentBean, Document<?>> {

    @Autowired
    private DocumentAttachmentResolveManager attachmentResolveManager;

    @Autowired
    private ApplicationContext context;

    public CurrentDocumentToIntegrationDocumentConverter() {
        // The raw Class cast is needed because Document<?>.class cannot be written in Java.
        super(CurrentDocumentBean.class, (Class) Document.class);
    }

    @Override
    public IntegrationDocument convertTo(CurrentDocumentBean source, Document<?> destination) {
        // toMap throws IllegalStateException when two local attachments share a location, and a
        // null result from resolveData makes collection fail with NullPointerException.
        Map<String, byte[]> attachments = source.getAttachments().stream().filter(att -> !att.isRemote())
                .collect(Collectors.toMap(att -> att.getLocation(), att -> attachmentResolveManager.resolveData(att)));

        IntegrationDocumentFactory documentFactory = context.getBean(IntegrationDocumentFactory.class,
                source.getyElement(), source.getDataset(), attachments);
        return documentFactory.getObject();
    }

    @Override
    public CurrentDocumentBean convertFrom(Document<?> source, CurrentDocumentBean destination) {
        // The destination passed in is ignored, and a new bean is always built.
        destination = new CurrentDocumentBean();
        BeanUtils.copyProperties(source, destination);
        // Bridges the two enums by constant name; valueOf throws IllegalArgumentException if
        // DocumentSource has no constant with that name.
        destination.setSource(DocumentSource.valueOf(source.getSource().name()));
        YStructure structure = YModelUtils.getDefaultStructure(destination.getyElement());
        // When the structure has more than one ancestor, it keeps only the one getParent returns;
        // for example, three ancestors collapse to that single parent, while one ancestor or none
        // is left as is.
        if (structure != null && structure.getAncestors().size() > 1) {
            YAncestor ancestor = structure.getParent();
            structure.getAncestors().clear();
            structure.addAncestor(ancestor);
        }
        // Computed after the trimming, so the hash reflects the single-parent structure.
        destination.setStructureHash(DocumentStructureUtil.calculateStructureHash(destination.getyElement()));

        // Only content files whose resolved location is not remote become attachment beans.
        Set<DocumentAttachmentBean> attachments = YContentUtils.processContentFiles(
                source.getyElement().getContents(), isNotRemote(source), contentFile -> buildAttachment(contentFile, source));
        destination.getAttachments().addAll(attachments);
        return destination;
    }

    /**
     * Rebuilds the inverse map on every call and judges remoteness by the translated location, not
     * the raw one.
     */
    private Function<YContentFile, Boolean> isNotRemote(Document<?> source) {
        return contentFile -> {
            Map<?, String> attachmentMap = source.getAttachments().inverse();
            String location = getLocation(contentFile, attachmentMap);
            return !YContentUtils.isRemote(location);
        };
    }

    /**
     * Builds a local attachment bean with a fixed origin constant; the name is set only when the
     * content file has one.
     */
    private DocumentAttachmentBean buildAttachment(YContentFile contentFile, Document<?> source) {
        Map<?, String> attachmentMap = source.getAttachments().inverse();
        String location = getLocation(contentFile, attachmentMap);
        
        DocumentAttachmentBean reference = new DocumentAttachmentBean();
        reference.setLocation(location);
        reference.setDocumentId(source.getIdentifier());
        reference.setRemote(false);
        reference.setOrgin(AttachmentOrgin.INFONA);
        reference.setContentType(contentFile.getType());
        if (contentFile.getOneName() != null) {
            reference.setName(contentFile.getOneName().getText());
        }
        return reference;
    }

    /**
     * Returns the mapped value of the first location found in the map, or else the first location,
     * or null when there are none. For example, with locations [a, b] and b in the map mapped to
     * k, it returns k; with neither in the map, it returns a.
     */
    private String getLocation(YContentFile contentFile,Map<?, String> attachmentMap) {
        String result = null;
        for (String location : contentFile.getLocations()) {
            // Remembers only the first location, to use as the fallback.
            result = result == null ? location : result;
            if (attachmentMap.containsKey(location)) {
                return attachmentMap.get(location);
            }
        }
        return result;
    }
}
