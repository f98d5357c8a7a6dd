package pl.edu.sybeto.jupiter.services.api.model;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Base of the service beans: the id of the stored object the bean stands for.
 */
public abstract class BaseBean implements Serializable {

    /**
     * Changing this number makes beans serialized with the old value fail to deserialize.
     */
    private static final long serialVersionUID = -3468731431446426203L;

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * @return a builder describing every field of this bean
     */
    protected ToStringBuilder getBuilder() {
        // Reflection reads the fields of the runtime class and of its superclasses, so subclass
        // fields appear without overriding this.
        return new ReflectionToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }

    /**
     * Beans stand for the same object when they carry the same id and one's class is the other's
     * or derives from it (a user bean equals the reference to that user). Beans without an id are
     * equal only to themselves.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Without an id, a bean equals only its own instance, even when another bean also has no
        // id.
        if (!(obj instanceof BaseBean) || id == null) {
            return false;
        }
        BaseBean other = (BaseBean) obj;
        // Both directions of subclassing are checked so the test stays symmetric: a UserBean
        // equals a UserBeanReference of the same id, and the reverse. Sibling classes with one id
        // are never equal.
        return id.equals(other.id) && (getClass().isInstance(other) || other.getClass().isInstance(this));
    }

    @Override
    public int hashCode() {
        // Matches equals: equal beans share an id and so a hash. A bean given its id after it went
        // into a hash set changes its hash there.
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

}
