// Stand-in for the library platform's YContributor (outside code, not served anywhere):
// a person or institution with a role, names, ids and references to affiliations.
package pl.edu.sybeto.model.bwmeta.y;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class YContributor extends AbstractNDA<YContributor> {

    private static final long serialVersionUID = 1L;

    private String role;
    private String identity;
    private boolean person;
    private List<String> affiliationRefs = new ArrayList<>();
    private List<YId> ids = new ArrayList<>();

    public String getRole() {
        return role;
    }

    public YContributor setRole(String role) {
        this.role = role;
        return this;
    }

    public String getIdentity() {
        return identity;
    }

    public YContributor setIdentity(String identity) {
        this.identity = identity;
        return this;
    }

    public boolean isPerson() {
        return person;
    }

    public YContributor setPerson(boolean person) {
        this.person = person;
        return this;
    }

    public List<String> getAffiliationRefs() {
        return affiliationRefs;
    }

    public List<YId> getIds() {
        return ids;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        YContributor other = (YContributor) o;
        return Objects.equals(role, other.role) && Objects.equals(identity, other.identity) && person == other.person
                && affiliationRefs.equals(other.affiliationRefs) && ids.equals(other.ids);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), role, identity, person, affiliationRefs, ids);
    }
}
