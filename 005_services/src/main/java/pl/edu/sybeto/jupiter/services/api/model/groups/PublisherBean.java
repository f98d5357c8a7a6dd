package pl.edu.sybeto.jupiter.services.api.model.groups;

import java.util.HashSet;
import java.util.Set;

/**
 * A publisher: a group whose users reach the top-level documents (journals) it holds.
 */
public class PublisherBean extends AbstractGroupBean {

    private static final long serialVersionUID = -1862101377431364384L;

    /** Identifiers of the publisher's top-level documents. */
    private Set<String> documents = new HashSet<>();

    public Set<String> getDocuments() {
        return documents;
    }

    public void setDocuments(Set<String> documents) {
        this.documents = documents;
    }

}
