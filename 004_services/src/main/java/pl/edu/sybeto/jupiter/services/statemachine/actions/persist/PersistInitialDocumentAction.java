/*
 * Prototype-scoped concrete form of the initial persist action; each lookup creates a fresh
 * instance carrying the given archiveOnly and publishChangeAction values.
 */
package pl.edu.sybeto.jupiter.services.statemachine.actions.persist;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(scopeName = "prototype")
public class PersistInitialDocumentAction extends AbstractPersistInitialDocumentAction {

    public PersistInitialDocumentAction(final boolean archiveOnly, final boolean publishChangeAction) {
        super(archiveOnly, publishChangeAction);
    }
}
