/*
 * Prototype-scoped concrete form of the plain persist action, so each lookup gets a fresh instance
 * with its own flag values.
 */
package pl.edu.sybeto.jupiter.services.statemachine.actions.persist;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(scopeName = "prototype")
public class PersistDocumentAction extends AbstractPersistDocumentAction {

    public PersistDocumentAction(final boolean archiveOnly, final boolean publishChangeAction) {
        super(archiveOnly, publishChangeAction);
    }
}
