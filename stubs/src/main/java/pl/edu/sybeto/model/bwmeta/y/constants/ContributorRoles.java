// Stand-in for the library platform's ContributorRoles (outside code, not served anywhere):
// the roles a contributor may have.
package pl.edu.sybeto.model.bwmeta.y.constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ContributorRoles {

    public static final ContributorRoles CONTRIBUTOR_ROLES = new ContributorRoles("author", "editor", "translator",
            "reviewer", "publisher", "contributor", "institution");

    private final List<String> constants;

    private ContributorRoles(String... constants) {
        this.constants = Collections.unmodifiableList(Arrays.asList(constants));
    }

    public List<String> getConstants() {
        return constants;
    }
}
