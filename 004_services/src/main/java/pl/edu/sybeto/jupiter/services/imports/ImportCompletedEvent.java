/*
 * Event announcing a finished import, carrying the import bean and the set of archive document
 * references it produced, both packed into one event source array.
 */
package pl.edu.sybeto.jupiter.services.imports;

import java.util.Set;

import org.springframework.context.ApplicationEvent;

import pl.edu.sybeto.jupiter.services.api.model.documents.ArchiveDocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportBean;

public class ImportCompletedEvent extends ApplicationEvent {

    private static final long serialVersionUID = 6255967927432400435L;


    public ImportCompletedEvent(ImportBean bean, Set<ArchiveDocumentReferenceBean> documents) {
        // The order here fixes the indexes the getters read back: the bean is at 0 and the
        // documents are at 1.
        super(new Object[] { bean, documents });
    }


    public ImportBean getBean() {
        return (ImportBean) ((Object[]) super.getSource())[0];
    }


    @SuppressWarnings("unchecked")
    public Set<ArchiveDocumentReferenceBean> getDocuments() {
        return (Set<ArchiveDocumentReferenceBean>) ((Object[]) super.getSource())[1];
    }
}
