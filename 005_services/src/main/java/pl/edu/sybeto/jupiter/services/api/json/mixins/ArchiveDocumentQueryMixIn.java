package pl.edu.sybeto.jupiter.services.api.json.mixins;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.Set;

import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;

/**
 * Mix-in for ArchiveDocumentQuery: the last states are read through the setter taking a set.
 */
public abstract class ArchiveDocumentQueryMixIn {

    /**
     * Jackson needs one setter per property, and this picks the overload taking a Set.
     */
    @JsonSetter
    public abstract void setLastDocumentStates(Set<DocumentState> lastDocumentStates);

}
