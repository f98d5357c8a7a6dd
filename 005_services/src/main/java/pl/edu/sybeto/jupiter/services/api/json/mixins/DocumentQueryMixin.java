package pl.edu.sybeto.jupiter.services.api.json.mixins;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.Collection;
import java.util.Set;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.storage.DocumentState;

/**
 * Mix-in for DocumentQuery: of each pair of setters the one taking a collection reads JSON.
 */
public abstract class DocumentQueryMixin {

    /**
     * Each of these properties has a second setter. Without a mark Jackson reports conflicting
     * setters and cannot read the query.
     */
    @JsonSetter
    public abstract void setTypes(Collection<DocumentType> types);

    @JsonSetter
    public abstract void setStates(Set<DocumentState> states);

    @JsonSetter
    public abstract void setTopParentIds(Set<String> topParentIds);

}
