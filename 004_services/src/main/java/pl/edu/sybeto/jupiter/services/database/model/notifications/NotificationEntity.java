/*
 * Root mapping for every notification: all subclasses share the JUPITER_NOTIFICATION table, and
 * the string TYPE column picks the concrete class. The type field maps that same column read-only,
 * so its stored value comes from the subclass discriminator rather than from setType. Ids come
 * from JUPITER_NOTIFICATION_SEQ with a hilo optimizer and an increment size of 50, so one sequence
 * call covers a block of ids. A transient changed flag starts true for new objects and is cleared
 * by the post-load callback. After that, only setRead and setValid can raise it, and only when
 * they change a value.
 */
package pl.edu.sybeto.jupiter.services.database.model.notifications;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.PostLoad;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.DiscriminatorOptions;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

import pl.edu.sybeto.jupiter.services.api.model.notifications.NotificationType;
import pl.edu.sybeto.jupiter.services.database.model.BaseEntity;
import pl.edu.sybeto.jupiter.services.database.model.security.UserEntity;

/**
 * Base class for all notifications
 *
 */

@Entity
@Table(name = "JUPITER_NOTIFICATION")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(discriminatorType = DiscriminatorType.STRING, name = "TYPE")
@GenericGenerator(name = "idGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", parameters = {
        @Parameter(name = "increment_size", value = "50"),
        @Parameter(name = "optimizer", value = "hilo"),
        @Parameter(name = "sequence_name", value = "JUPITER_NOTIFICATION_SEQ") })
@DiscriminatorOptions(force = true)
public abstract class NotificationEntity extends BaseEntity {

    /**
     * For serialization
     */
    private static final long serialVersionUID = 2261312633444658006L;

    /**
     * Identifies if notification was already read
     */
    @Column(name = "READ", columnDefinition = "BOOLEAN DEFAULT FALSE")
    private boolean read = false;

    /**
     * Identifies if notification is still valid
     */
    @Column(name = "VALID", columnDefinition = "BOOLEAN DEFAULT TRUE")
    private boolean valid = true;

    /**
     * Creation date
     */
    @Column(name = "DATE", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date date;

    /**
     * Notification type
     */
    @Column(name = "TYPE", insertable = false,  updatable = false)
    @Enumerated(EnumType.STRING)
    private NotificationType type;

    /**
     * Users who caused notification
     */
    @JoinTable(name = "JUPITER_NOTIFICATION_SOURCE_USERS", joinColumns = @JoinColumn(name = "NOTIFICATION_ID"), inverseJoinColumns = @JoinColumn(name = "USER_ID"))
    @ManyToMany(fetch = FetchType.LAZY)
    private Set<UserEntity> sourceUsers = new HashSet<>();

    /**
     * Receiver of the notification
     */
    @JoinColumn(name = "TARGET_USER_ID", nullable = false)
    @ManyToOne(fetch = FetchType.LAZY)
    private UserEntity targetUser;

    /**
     * Whether the notification is new, or its read or valid flag was set to a different value since
     * loading; not stored
     */
    @Transient
    private boolean changed = true;

    // Defaults to false for new notifications; the column default is FALSE too.
    public boolean isRead() {
        return read;
    }

    // The flag is OR-ed, so once raised it stays raised for this instance. Example: after loading
    // with read=false, setRead(false) leaves changed false, setRead(true) makes it true, and a
    // later setRead(false) keeps it true.
    public void setRead(boolean read) {
        changed |= this.read != read;
        this.read = read;
    }

    public Date getDate() {
        return date;
    }

    // The DATE column is not nullable, so a date must be set before the notification is flushed.
    public void setDate(Date date) {
        this.date = date;
    }

    // Read from the TYPE discriminator column when the entity is loaded; on a new, unloaded
    // instance it stays null unless set by hand.
    public NotificationType getType() {
        return type;
    }

    // The column is neither insertable nor updatable, so this value is never written; the stored
    // type is always the subclass's discriminator value.
    public void setType(NotificationType type) {
        this.type = type;
    }

    // Returns the managed collection itself, so callers' additions and removals go straight into
    // the join table on flush.
    public Set<UserEntity> getSourceUsers() {
        return sourceUsers;
    }

    // Replaces the contents in place and keeps the same set instance, the one the persistence
    // provider tracks. A null argument throws NullPointerException from addAll after the set has
    // already been cleared.
    public void setSourceUsers(Set<UserEntity> sourceUsers) {
        this.sourceUsers.clear();
        this.sourceUsers.addAll(sourceUsers);
    }

    public UserEntity getTargetUser() {
        return targetUser;
    }

    // Required: TARGET_USER_ID is not nullable.
    public void setTargetUser(UserEntity targetUser) {
        this.targetUser = targetUser;
    }

    // Works like setRead: changed is raised only when the new value differs, and is never lowered
    // here.
    public void setValid(boolean valid) {
        changed |= this.valid != valid;
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }

    // True for instances never loaded from the database, or for loaded ones whose read or valid
    // flag was later set to a different value.
    public boolean isChanged() {
        return changed;
    }

    // Runs after the provider loads the entity and resets the flag, so a freshly loaded
    // notification counts as unchanged.
    @PostLoad
    void loaded() {
        changed = false;
    }
}
