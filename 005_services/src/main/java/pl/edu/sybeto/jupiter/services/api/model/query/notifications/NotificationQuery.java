/*
 * Abstract, self-typed query base for notifications; subclasses pass their own type as T, as
 * LongIdQuery requires. It adds seven criteria, all null until set: two user ids, a type, two
 * three-valued flags and a date range. The accessors only assign and return, with no check that
 * dateFrom comes before dateTo.
 */
package pl.edu.sybeto.jupiter.services.api.model.query.notifications;

import java.util.Date;

import pl.edu.sybeto.jupiter.services.api.model.notifications.NotificationType;
import pl.edu.sybeto.jupiter.services.api.model.query.LongIdQuery;

/**
 * Query for notifications by their target and source users, type, flags and date range.
 */
public abstract class NotificationQuery<T extends NotificationQuery<T>> extends LongIdQuery<T> {

    private static final long serialVersionUID = 6573209286245416409L;

    private Long targetUserId;

    private Long sourceUserId;

    private NotificationType type;

    /**
     * read and valid are boxed Booleans, so null is different from false: setting read to false is
     * not the same as leaving it unset.
     */
    private Boolean read;

    private Boolean valid;

    /**
     * The dates are kept as the Date objects given, not copies, so later changes to those objects
     * show up here.
     */
    private Date dateFrom;

    private Date dateTo;

    public Long getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(Long targetUserId) {
        this.targetUserId = targetUserId;
    }

    public Long getSourceUserId() {
        return sourceUserId;
    }

    public void setSourceUserId(Long sourceUserId) {
        this.sourceUserId = sourceUserId;
    }

    public NotificationType getType() {
        return type;
    }

    public void setType(NotificationType type) {
        this.type = type;
    }

    public Boolean getRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public Date getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(Date dateFrom) {
        this.dateFrom = dateFrom;
    }

    public Date getDateTo() {
        return dateTo;
    }

    public void setDateTo(Date dateTo) {
        this.dateTo = dateTo;
    }

}
