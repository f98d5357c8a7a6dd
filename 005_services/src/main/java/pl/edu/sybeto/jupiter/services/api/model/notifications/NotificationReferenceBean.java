/*
 * Base notification model holding who triggered it, who receives it, when, its type, and read and
 * valid flags. Subclasses set the type in their constructors through the protected setType, so a
 * plain instance of this class keeps a null type. New instances start unread and valid, with an
 * empty mutable source-user set. toString delegates to the builder returned by getBuilder.
 */
package pl.edu.sybeto.jupiter.services.api.model.notifications;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.collect.ImmutableSet;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import pl.edu.sybeto.jupiter.services.api.model.BaseBean;
import pl.edu.sybeto.jupiter.services.api.model.security.UserBeanReference;

public class NotificationReferenceBean extends BaseBean implements Cloneable {

    private static final long serialVersionUID = 387088884366244901L;

    private boolean read = false;

    private boolean valid = true;

    private Date date;

    private Set<UserBeanReference> sourceUsers = new HashSet<UserBeanReference>();

    private UserBeanReference targetUser;

    private NotificationType type;

    protected void setType(NotificationType type) {
        this.type = type;
    }

    public NotificationType getType() {
        return type;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    @JsonIgnore
    public void setSourceUser(UserBeanReference... sourceUsers) {
        setSourceUsers(ImmutableSet.copyOf(sourceUsers));
    }

    public void setSourceUsers(Set<UserBeanReference> sourceUsers) {
        // Stores the given set itself, not a copy, so this bean and the caller share any later
        // changes to it.
        this.sourceUsers = sourceUsers;
    }

    public Set<UserBeanReference> getSourceUsers() {
        return sourceUsers;
    }

    public UserBeanReference getTargetUser() {
        return targetUser;
    }

    public void setTargetUser(UserBeanReference targetUser) {
        this.targetUser = targetUser;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    // Shallow copy of this notification; null if cloning is not supported
    public <T extends NotificationReferenceBean> T cloneNotification() {
        try {
            // The cast is unchecked. Asking for a subclass other than the runtime type fails with
            // ClassCastException at the caller's assignment, not here.
            return (T) clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return getBuilder().build();
    }
}
