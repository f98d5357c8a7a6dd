package pl.edu.sybeto.jupiter.services.api.model.groups;

import pl.edu.sybeto.jupiter.services.api.model.BaseBean;

/**
 * Reference to a user group (a database or a publisher): its id, name, kind and lock.
 */
public class UserGroupReference extends BaseBean {

    private static final long serialVersionUID = -2254618880574931266L;

    /**
     * Derives from BaseBean beside AbstractGroupBean, not from it, so it never equals a group bean
     * of the same id.
     */
    private String name;

    private boolean locked;

    /**
     * Tells a database from a publisher. Nothing here keeps it consistent with the referenced
     * group.
     */
    private GroupType groupType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public GroupType getGroupType() {
        return groupType;
    }

    public void setGroupType(GroupType groupType) {
        this.groupType = groupType;
    }

}
