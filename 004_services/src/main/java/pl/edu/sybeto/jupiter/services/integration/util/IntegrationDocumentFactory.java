/*
 * A prototype-scoped Spring factory bean that builds an IntegrationDocument from a metadata
 * element, a dataset and a map of attachment contents. The constructor copies the attachments into
 * a bidirectional map. getObject then asks the hierarchy service for the element's ancestor at its
 * type's top level and passes that ancestor's identifier, or null, into the new document. The bean
 * reports itself as a prototype, so Spring calls getObject for each request and the hierarchy
 * lookup is repeated every time.
 */
package pl.edu.sybeto.jupiter.services.integration.util;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import java.util.Map;

import org.springframework.beans.factory.SmartFactoryBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentMetadata;
import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.integration.services.model.IntegrationDocument;
import pl.edu.sybeto.jupiter.services.storage.hierarchy.InternalHierarchyService;
import pl.edu.sybeto.model.bwmeta.y.YElement;

/**
 * IntegrationDocument factory class.
 */
@Component
@Scope("prototype")
public class IntegrationDocumentFactory implements SmartFactoryBean<IntegrationDocument> {

    /**
     * Field injection happens after the constructor runs, so the service is usable in getObject
     * but not in the constructor.
     */
    @Autowired
    private InternalHierarchyService hierarchyService;

    private final String dataset;

    private final YElement element;

    private final BiMap<String, byte[]> attachments;

    /**
     * @param element
     *          creates from
     * @param dataset
     *          dataset
     * @param attachments
     *          attachment name to content map
     */
    public IntegrationDocumentFactory(YElement element, String dataset, Map<String, byte[]> attachments) {
        this.element = element;
        this.dataset = dataset;
        // HashBiMap.create copies the map and requires unique values; two entries holding the same
        // byte[] instance make it throw IllegalArgumentException, while equal contents in distinct
        // arrays do not clash, because arrays compare by identity.
        this.attachments = HashBiMap.create(attachments);
    }

    @Override
    public IntegrationDocument getObject() {
        // An unrecognised type gives a null top parent, as in the metadata factory; unlike there, a
        // type without a hierarchy reaches getTopLevel directly.
        DocumentType currentDocumentType = DocumentMetadata.getType(element);
        // The lookup starts from the element's own id, not from a declared parent, and asks for
        // the ancestor at the top level of the element's type.
        DocumentReferenceBean referenceBean = currentDocumentType == null ? null : hierarchyService
                .getHierarchyElement(element.getId(), currentDocumentType.getTopLevel());
        // When the hierarchy has no such ancestor, the document is built with a null top parent
        // instead of failing.
        String topLevelIdentifier = referenceBean != null ? referenceBean.getIdentifier() : null;

        return new IntegrationDocument(element, topLevelIdentifier, dataset, attachments);
    }

    @Override
    public Class<?> getObjectType() {
        return IntegrationDocument.class;
    }

    @Override
    public boolean isSingleton() {
        // With isSingleton false, Spring does not cache the created document.
        return false;
    }

    @Override
    public boolean isPrototype() {
        return true;
    }

    @Override
    public boolean isEagerInit() {
        // Not eager, so Spring does not call getObject while the context starts.
        return false;
    }

}
