/*
 * Base for enum-keyed Spring state machine configurations whose transitions are declared as a list
 * of deferred steps. A subclass returns those steps from configuration(), and configure applies
 * each one to the transition configurer in list order. configureInternal and configureExternal
 * build such steps. When a step runs, it wraps the given actions in a new transactional wrapper
 * from the shared action factory and attaches the error action.
 */
package pl.edu.sybeto.jupiter.services.statemachine;

import java.util.List;

import org.springframework.statemachine.action.Action;
import org.springframework.statemachine.config.EnumStateMachineConfigurerAdapter;
import org.springframework.statemachine.config.builders.StateMachineTransitionConfigurer;
import org.springframework.statemachine.config.configurers.ExternalTransitionConfigurer;
import org.springframework.statemachine.config.configurers.InternalTransitionConfigurer;
import org.springframework.statemachine.config.configurers.TransitionConfigurer;

import pl.edu.sybeto.jupiter.services.statemachine.actions.ActionFactory;
import pl.edu.sybeto.jupiter.services.statemachine.actions.TransactionalActionWrapper;
import pl.edu.sybeto.synat.application.commons.ThrowingConsumer;

public abstract class JupiterStateMachineConfigurerAdapter<S extends Enum<S>, E extends Enum<E>> extends EnumStateMachineConfigurerAdapter<S, E> {

    protected final ActionFactory actionFactory;

    public JupiterStateMachineConfigurerAdapter(final ActionFactory actionFactory) {
        this.actionFactory = actionFactory;
    }

    @Override
    public void configure(final StateMachineTransitionConfigurer<S, E> transitions) throws Exception {
        for (final ThrowingConsumer<StateMachineTransitionConfigurer<S, E>, Exception> conf : configuration()) {
            conf.accept(transitions);
        }
    }

    /**
     * Each element declares one transition, and an empty list configures none. If an element
     * throws, configure stops and the later elements are not applied.
     */
    protected abstract List<ThrowingConsumer<StateMachineTransitionConfigurer<S, E>, Exception>> configuration();

    protected ThrowingConsumer<StateMachineTransitionConfigurer<S, E>, Exception> configureInternal(final S source, final E event, final List<Action<S, E>> actions,
            final Action<S, E> error) {
        // The wrapper is created only when configure runs this step, so each declared transition
        // gets its own wrapper instance.
        return transitions -> {
            // An internal transition handles the event while staying in source, so the state does
            // not change.
            final TransitionConfigurer<InternalTransitionConfigurer<S, E>, S, E> conf = transitions.withInternal().source(source).event(event);
            final TransactionalActionWrapper<S, E> actionWrapper = actionFactory.createTransactionalWrapper(actions);
            // Spring State Machine calls error if the wrapper throws, so the whole action list
            // shares one error action.
            conf.action(actionWrapper, error);
        };
    }

    protected ThrowingConsumer<StateMachineTransitionConfigurer<S, E>, Exception> configureExternal(final S source, final E event, final S target,
            final List<Action<S, E>> actions, final Action<S, E> error) {
        return transitions -> {
            // An external transition leaves source for target when the event arrives.
            final TransitionConfigurer<ExternalTransitionConfigurer<S, E>, S, E> conf = transitions.withExternal().source(source).event(event).target(target);
            final TransactionalActionWrapper<S, E> actionWrapper = actionFactory.createTransactionalWrapper(actions);
            conf.action(actionWrapper, error);
        };
    }
}
