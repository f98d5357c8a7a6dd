package pl.edu.sybeto.jupiter.services.api.json.mixins;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonProperty.Access;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Collection;

import org.springframework.security.core.GrantedAuthority;

import pl.edu.sybeto.jupiter.services.api.model.groups.DatabaseGroupReference;
import pl.edu.sybeto.jupiter.services.api.model.groups.UserGroupReference;

/**
 * Mix-in for UserBean: the password is read (a new user's) but never written; the authorities
 * follow from the role; the group is read as the kind its groupType names.
 */
public abstract class UserBeanMixin {

    /**
     * Accepted from JSON but left out of output, so the password is never written back.
     */
    @JsonProperty(access = Access.WRITE_ONLY)
    public abstract String getPassword();

    /**
     * These come from the role, so they are neither written nor read.
     */
    @JsonIgnore
    public abstract Collection<? extends GrantedAuthority> getAuthorities();

    /**
     * groupType is a real property: it picks the subtype and, being visible, is still set on the
     * bean. Without it the group is read as UserGroupReference.
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "groupType",
            visible = true, defaultImpl = UserGroupReference.class)
    @JsonSubTypes({ @JsonSubTypes.Type(value = DatabaseGroupReference.class, name = "DATABASE"),
            @JsonSubTypes.Type(value = UserGroupReference.class, name = "PUBLISHER") })
    public abstract UserGroupReference getGroup();

}
