/*
 * Runs callables or runnables asynchronously via @Async on every method; Future variants return
 * results, void variants fire and forget.
 */
package pl.edu.sybeto.jupiter.services.async;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.springframework.scheduling.annotation.Async;

@Async
public interface AsyncJobRunner {

    <T> Future<T> execute(Callable<T> call);

    <T> Future<T> executeInTransaction(Callable<T> call);

    void executeWithoutResult(Runnable call);

    void executeInTransactionWithoutResult(Runnable call);


}
