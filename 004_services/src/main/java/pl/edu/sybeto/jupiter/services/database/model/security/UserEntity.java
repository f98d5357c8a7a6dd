/*
 * Maps a user account to JUPITER_USER: a unique required username, a password text, four required
 * account flags, the roles held, a group, and the ids of the documents assigned. Roles live in
 * JUPITER_USER_ROLE and are owned by the user: they load with it, are saved and removed with it,
 * and a role taken out of the set is deleted. Document ids load with the user from
 * JUPITER_USER_DOCUMENT. The group is loaded lazily and may be of either group kind.
 */
package pl.edu.sybeto.jupiter.services.database.model.security;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

import pl.edu.sybeto.jupiter.services.database.model.BaseEntity;
import pl.edu.sybeto.jupiter.services.database.model.groups.AbstractGroupEntity;

/**
 * A user account: login name, encoded password, account flags, roles, group, and the identifiers
 * of the top-level documents assigned to the user.
 */
@Entity
@Table(name = "JUPITER_USER")
@GenericGenerator(name = "idGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", parameters = {
        @Parameter(name = "increment_size", value = "50"),
        @Parameter(name = "optimizer", value = "hilo"),
        @Parameter(name = "sequence_name", value = "JUPITER_USER_SEQ") })
public class UserEntity extends BaseEntity {

    private static final long serialVersionUID = -1281594931702779361L;

    // Unique and not null. A second account with the same name fails on insert.
    @Column(name = "USERNAME", nullable = false, unique = true)
    private String username;

    @Column(name = "PASSWORD")
    private String password;

    // The four account flags are primitive and not null, so a new account starts with all four
    // false (disabled, expired, locked, credentials expired) until each is set.
    @Column(name = "ENABLED", nullable = false)
    private boolean enabled;

    @Column(name = "ACCOUNT_NON_EXPIRED", nullable = false)
    private boolean accountNonExpired;

    @Column(name = "ACCOUNT_NON_LOCKED", nullable = false)
    private boolean accountNonLocked;

    @Column(name = "CREDENTIALS_NON_EXPIRED", nullable = false)
    private boolean credentialsNonExpired;

    // Inverse side of UserRoleEntity.user. Each role added here must have its user set; otherwise
    // its required USER_ID stays empty and the insert fails.
    @OneToMany(mappedBy = "user", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
    private Set<UserRoleEntity> roles = new HashSet<>();

    // Typed as the abstract group, so it may hold a database or a publisher. The concrete class is
    // read from GROUP_TYPE.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "GROUP_ID")
    private AbstractGroupEntity group;

    // A set of ids, so each appears at most once per user. They load with the user and are stored
    // as plain strings, not links.
    @ElementCollection(fetch = FetchType.EAGER)
    @CollectionTable(name = "JUPITER_USER_DOCUMENT", joinColumns = @JoinColumn(name = "USER_ID"))
    @Column(name = "DOCUMENT_ID")
    private Set<String> documents = new HashSet<>();

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isAccountNonExpired() {
        return accountNonExpired;
    }

    public void setAccountNonExpired(boolean accountNonExpired) {
        this.accountNonExpired = accountNonExpired;
    }

    public boolean isAccountNonLocked() {
        return accountNonLocked;
    }

    public void setAccountNonLocked(boolean accountNonLocked) {
        this.accountNonLocked = accountNonLocked;
    }

    public boolean isCredentialsNonExpired() {
        return credentialsNonExpired;
    }

    public void setCredentialsNonExpired(boolean credentialsNonExpired) {
        this.credentialsNonExpired = credentialsNonExpired;
    }

    public Set<UserRoleEntity> getRoles() {
        return roles;
    }

    public void setRoles(Set<UserRoleEntity> roles) {
        this.roles = roles;
    }

    public AbstractGroupEntity getGroup() {
        return group;
    }

    public void setGroup(AbstractGroupEntity group) {
        this.group = group;
    }

    public Set<String> getDocuments() {
        return documents;
    }

    public void setDocuments(Set<String> documents) {
        this.documents = documents;
    }
}
