/*
 * Spring State Machine action that runs its actions one after another inside a single transaction
 * from the TransactionTemplate, so their database work commits or rolls back together.
 */
package pl.edu.sybeto.jupiter.services.statemachine.actions;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.statemachine.StateContext;
import org.springframework.statemachine.action.Action;
import org.springframework.stereotype.Component;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Wrapper running actions inside a single transaction
 *
 * @param <S> state type
 * @param <E> event type
 */
@Component
@Scope(scopeName = "prototype")
public class TransactionalActionWrapper<S extends Enum<S>, E extends Enum<E>> implements Action<S, E> {

    @Autowired
    private TransactionTemplate transactionTemplate;

    private final Collection<Action<S, E>> actions;

    public TransactionalActionWrapper(Collection<Action<S, E>> actions) {
        this.actions = actions;
    }

    @Override
    public void execute(StateContext<S, E> context) {
        // If an action throws a runtime exception, the remaining actions are skipped, the template
        // rolls the transaction back and the exception leaves execute.
        transactionTemplate.execute((status) -> {
            for (Action<S, E> action : actions) {
                action.execute(context);
            }
            return null;
        });

    }


}
