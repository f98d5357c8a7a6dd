/*
 * Records a publication run in JUPITER_PUBLICATION_PROCESS: who started it, for which database,
 * its start and end times, its state and result as enum names, an external process number, and an
 * error text. The archive documents it published point back to it through their publishEvent
 * field, so the list here is the inverse side and changes must be made on the archive documents.
 * The start time defaults to the moment the object is built. The end time stays null until set.
 */
package pl.edu.sybeto.jupiter.services.database.model.documents;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessResult;
import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessState;
import pl.edu.sybeto.jupiter.services.database.model.BaseEntity;
import pl.edu.sybeto.jupiter.services.database.model.groups.DatabaseEntity;
import pl.edu.sybeto.jupiter.services.database.model.security.UserEntity;

/**
 * One run of publishing documents of a database to the platform, with the archive versions it
 * published.
 */
@Entity
@Table(name = "JUPITER_PUBLICATION_PROCESS")
@GenericGenerator(name = "idGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", parameters = {
        @Parameter(name = "increment_size", value = "50"),
        @Parameter(name = "optimizer", value = "hilo"),
        @Parameter(name = "sequence_name", value = "JUPITER_PUBLICATION_PROCESS_SEQ") })
public class PublicationProcessEntity extends BaseEntity {

    private static final long serialVersionUID = 3346157364937014291L;

    // Lazy and optional, so a run may be stored with no user. The database link below is also lazy
    // and optional.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "USER_ID")
    private UserEntity user;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "DATABASE_ID")
    private DatabaseEntity database;

    // Set when the Java object is created, not when the row is inserted. A run built early and
    // saved later therefore shows the earlier time. Loading from the database replaces it with the
    // stored value.
    @Column(name = "START_DATE")
    @Temporal(TemporalType.TIMESTAMP)
    private Date startDate = new Date();

    @Column(name = "END_DATE")
    @Temporal(TemporalType.TIMESTAMP)
    private Date endDate;

    // Stored as the enum constant's name, the same as result below. Renaming a constant leaves old
    // rows unreadable, while reordering constants is harmless.
    @Column(name = "STATE")
    @Enumerated(EnumType.STRING)
    private PublicationProcessState state;

    @Column(name = "RESULT")
    @Enumerated(EnumType.STRING)
    private PublicationProcessResult result;

    // Null until set. It is stored as is, with no link to another row.
    @Column(name = "EXTERNAL_PROCESS_ID")
    private Long externalProcessId;

    // The column is limited to 4096 characters, so a longer message has to be shortened before it
    // is set.
    @Column(name = "ERROR_MESSAGE", length = 4096)
    private String errorMessage;

    // Inverse side of the archive document's publishEvent link. Adding to this list alone writes
    // nothing; publishEvent must be set on each archive document.
    @OneToMany(mappedBy = "publishEvent", fetch = FetchType.LAZY)
    private List<ArchiveDocumentEntity> archiveDocuments = new ArrayList<>();

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public DatabaseEntity getDatabase() {
        return database;
    }

    public void setDatabase(DatabaseEntity database) {
        this.database = database;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public PublicationProcessState getState() {
        return state;
    }

    public void setState(PublicationProcessState state) {
        this.state = state;
    }

    public PublicationProcessResult getResult() {
        return result;
    }

    public void setResult(PublicationProcessResult result) {
        this.result = result;
    }

    public Long getExternalProcessId() {
        return externalProcessId;
    }

    public void setExternalProcessId(Long externalProcessId) {
        this.externalProcessId = externalProcessId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public List<ArchiveDocumentEntity> getArchiveDocuments() {
        return archiveDocuments;
    }

    public void setArchiveDocuments(List<ArchiveDocumentEntity> archiveDocuments) {
        this.archiveDocuments = archiveDocuments;
    }
}
