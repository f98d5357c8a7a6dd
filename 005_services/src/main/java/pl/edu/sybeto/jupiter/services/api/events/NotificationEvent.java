package pl.edu.sybeto.jupiter.services.api.events;

import pl.edu.sybeto.jupiter.services.api.model.notifications.NotificationReferenceBean;

/**
 * A notification was stored or changed; it goes to its target user.
 */
public class NotificationEvent extends JupiterEvent {

    private static final long serialVersionUID = -1370470102939962446L;

    public NotificationEvent(NotificationReferenceBean notification) {
        super(notification);
    }

    /**
     * Narrows the return type. The cast holds since the constructor takes only a
     * NotificationReferenceBean.
     */
    @Override
    public NotificationReferenceBean getSource() {
        return (NotificationReferenceBean) super.getSource();
    }

}
