/*
 * Notification stored in the shared notification table under TYPE value IMPORT_FINISHED. Through
 * the IMPORT_ID column it points to the import process it reports on. That link is loaded lazily,
 * only when first read.
 */
package pl.edu.sybeto.jupiter.services.database.model.notifications;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import pl.edu.sybeto.jupiter.services.database.model.imports.ImportEntity;

/**
 * Represents notification send when import process is finished
 *
 */
@Entity
@DiscriminatorValue("IMPORT_FINISHED")
public class ImportFinishedNotificationEntity extends NotificationEntity {

    /**
     * For serialization
     */
    private static final long serialVersionUID = 8438861305523170035L;

    /**
     * Related import process
     */
    @JoinColumn(name = "IMPORT_ID")
    @ManyToOne(fetch = FetchType.LAZY)
    private ImportEntity importProcess;

    /**
     * May return an uninitialized lazy proxy, or null when the IMPORT_ID column is empty.
     */
    public ImportEntity getImportProcess() {
        return importProcess;
    }

    public void setImportProcess(ImportEntity importProcess) {
        this.importProcess = importProcess;
    }

}
