package pl.edu.sybeto.jupiter.services.api.model.groups;

import pl.edu.sybeto.jupiter.services.api.model.BaseBean;

/**
 * A user group with what its administrators edit: its name and its lock.
 */
public abstract class AbstractGroupBean extends BaseBean {

    private static final long serialVersionUID = 6085263926005713213L;

    private String name;

    /**
     * UserGroupReference repeats name and lock without deriving from this class, so the two never
     * equal each other even with one id.
     */
    private boolean locked;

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

}
