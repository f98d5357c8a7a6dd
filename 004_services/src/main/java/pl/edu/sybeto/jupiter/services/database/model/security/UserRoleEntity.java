/*
 * Maps one role of a user to JUPITER_USER_ROLE: a required link to the user and the role by enum
 * name. This row owns the USER_ID column that UserEntity.roles reads.
 */
package pl.edu.sybeto.jupiter.services.database.model.security;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

import pl.edu.sybeto.jupiter.services.api.model.security.Role;
import pl.edu.sybeto.jupiter.services.database.model.BaseEntity;

/**
 * A role held by a user.
 */
@Entity
@Table(name = "JUPITER_USER_ROLE")
@GenericGenerator(name = "idGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", parameters = {
        @Parameter(name = "increment_size", value = "50"),
        @Parameter(name = "optimizer", value = "hilo"),
        @Parameter(name = "sequence_name", value = "JUPITER_USER_ROLE_SEQ") })
public class UserRoleEntity extends BaseEntity {

    private static final long serialVersionUID = 1651096553713436434L;

    // Required, so a role cannot be saved without its user. This is the side that writes USER_ID.
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @JoinColumn(name = "USER_ID")
    private UserEntity user;

    // Required and stored as the enum constant's name. Renaming a constant leaves existing rows
    // that hold the old name unreadable.
    @Column(name = "ROLE", nullable = false)
    @Enumerated(EnumType.STRING)
    private Role role;

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }
}
