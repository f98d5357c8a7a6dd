/*
 * Funnels every deferral through executeAfterCommit, which registers an afterCommit callback when
 * a real transaction is active and otherwise runs the work at once. Event publication and async
 * jobs are just runnables passed down that path.
 */
package pl.edu.sybeto.jupiter.services.async;

import java.util.function.Supplier;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

import pl.edu.sybeto.jupiter.services.api.events.JupiterEvent;

@Component
public class TransactionLifecycleManagerImpl implements TransactionLifecycleManager {

    @Autowired
    private ApplicationEventPublisher eventPublisher;

    @Autowired
    private AsyncJobRunner runner;

    @Override
    public <T extends JupiterEvent> void publishEventAfterCommit(Supplier<T> eventSupplier) {
        // The supplier is called only after commit, so the event is built from committed state and
        // is never built on rollback.
        executeAfterCommit(() -> eventPublisher.publishEvent(eventSupplier.get()));
    }

    @Override
    public void executeAsyncAfterCommit(Runnable runnable) {
        executeAfterCommit(() -> runner.executeWithoutResult(runnable));
    }

    @Override
    public void executeAfterCommit(Runnable runnable) {
        if (TransactionSynchronizationManager.isActualTransactionActive()) {
            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
                @Override
                public void afterCommit() {
                    // Not called on rollback, so deferred work is dropped when the transaction
                    // fails.
                    runnable.run();
                }
            });
        } else {
            runnable.run();
        }
    }
}
