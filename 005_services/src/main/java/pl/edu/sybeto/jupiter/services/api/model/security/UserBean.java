/*
 * User bean that Spring Security can use directly because it implements UserDetails.
 * getAuthorities, getPassword and the four status flags feed authentication, and getUsername comes
 * from UserBeanReference. The role, group and given document ids carry the rest. All four status
 * flags default to false, so a bean built without setting them counts as disabled, expired and
 * locked, and the standard Spring Security checks reject it.
 */
package pl.edu.sybeto.jupiter.services.api.model.security;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

import pl.edu.sybeto.jupiter.services.api.model.groups.UserGroupReference;

/**
 * A user of the program, as the security code sees it: its role, its group and the identifiers of
 * the documents it was given.
 */
public class UserBean extends UserBeanReference implements UserDetails {

    private static final long serialVersionUID = -4516304000434934713L;

    private String password;

    private Role role;

    private UserGroupReference group;

    /**
     * Starts as an empty HashSet; setDocuments replaces the set by reference rather than copying
     * it.
     */
    private Set<String> documents = new HashSet<>();

    private boolean enabled;

    private boolean accountNonExpired;

    private boolean accountNonLocked;

    private boolean credentialsNonExpired;

    /**
     * The user's role is its only authority; the role hierarchy gives what the role reaches.
     */
    @Override
    public Collection<? extends GrantedAuthority> getAuthorities() {
        // A null role gives an empty set, so such a user has no authority. Otherwise the Role
        // itself is the authority, which requires Role to implement GrantedAuthority. The
        // singleton set cannot be modified.
        return role == null ? Collections.emptySet() : Collections.singleton(role);
    }

    @Override
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public UserGroupReference getGroup() {
        return group;
    }

    public void setGroup(UserGroupReference group) {
        this.group = group;
    }

    public Set<String> getDocuments() {
        return documents;
    }

    public void setDocuments(Set<String> documents) {
        this.documents = documents;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isAccountNonExpired() {
        return accountNonExpired;
    }

    public void setAccountNonExpired(boolean accountNonExpired) {
        this.accountNonExpired = accountNonExpired;
    }

    @Override
    public boolean isAccountNonLocked() {
        return accountNonLocked;
    }

    public void setAccountNonLocked(boolean accountNonLocked) {
        this.accountNonLocked = accountNonLocked;
    }

    @Override
    public boolean isCredentialsNonExpired() {
        return credentialsNonExpired;
    }

    public void setCredentialsNonExpired(boolean credentialsNonExpired) {
        this.credentialsNonExpired = credentialsNonExpired;
    }

}
