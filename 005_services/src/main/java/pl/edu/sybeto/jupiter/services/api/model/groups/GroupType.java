package pl.edu.sybeto.jupiter.services.api.model.groups;

/**
 * Two kinds of user group; DatabaseGroupReference selects DATABASE in its constructor.
 */
public enum GroupType {
    
    DATABASE,
    PUBLISHER;

    
}
