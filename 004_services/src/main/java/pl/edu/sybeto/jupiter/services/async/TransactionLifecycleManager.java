/*
 * Defers work, event publication or async jobs until the current transaction commits.
 */
package pl.edu.sybeto.jupiter.services.async;

import java.util.function.Supplier;

import pl.edu.sybeto.jupiter.services.api.events.JupiterEvent;

public interface TransactionLifecycleManager {

    <T extends JupiterEvent> void publishEventAfterCommit(Supplier<T> eventSupplier);

    void executeAfterCommit(Runnable runnable);

    void executeAsyncAfterCommit(Runnable runnable);
}
