/*
 * Notification that carries a reference to a documents import. Its constructor sets the type to
 * IMPORT_FINISHED. The import reference stays null until setDocumentsImport is called, so readers
 * must allow for a notification built without one.
 */
package pl.edu.sybeto.jupiter.services.api.model.notifications;

import pl.edu.sybeto.jupiter.services.api.model.imports.ImportBeanReference;

public class ImportFinishedNotificationBean extends NotificationReferenceBean {

    private static final long serialVersionUID = 8729836231774363967L;

    private ImportBeanReference documentsImport;

    public void setDocumentsImport(ImportBeanReference documentsImport) {
        this.documentsImport = documentsImport;
    }

    public ImportBeanReference getDocumentsImport() {
        return documentsImport;
    }

    public ImportFinishedNotificationBean() {
        setType(NotificationType.IMPORT_FINISHED);
    }

}
