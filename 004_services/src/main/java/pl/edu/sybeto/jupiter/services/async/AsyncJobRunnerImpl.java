/*
 * Implements the async runner by calling the job on the thread the async proxy chose, wrapping its
 * value or exception in an AsyncResult. The transactional variants run the same job inside a
 * transaction and mark it rollback-only when the job failed.
 */
package pl.edu.sybeto.jupiter.services.async;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.transaction.Transactional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.stereotype.Component;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Component
public class AsyncJobRunnerImpl implements AsyncJobRunner {

    private static final Logger LOGGER = LoggerFactory.getLogger(AsyncJobRunnerImpl.class);

    @Override
    public <T> Future<T> execute(Callable<T> call) {
        try {
            // Exceptions are caught and logged rather than thrown, so a caller sees them only
            // through Future.get as an ExecutionException.
            return AsyncResult.forValue(call.call());
        } catch (Exception e) {
            LOGGER.warn("Async call resulted in exception: ", e);
            return AsyncResult.forExecutionException(e);
        }
    }

    @Transactional
    @Override
    public <T> Future<T> executeInTransaction(Callable<T> call) {
        // This internal call skips the proxy, so the job runs synchronously here inside the
        // current transaction.
        Future<T> result = execute(call);
        try {
            result.get();
        } catch (InterruptedException | ExecutionException e) {
            // A failed job rolls back what it wrote; its exception stays in the Future.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
        }
        return result;
    }

    @Transactional
    @Override
    public void executeInTransactionWithoutResult(Runnable call) {
        executeInTransaction(Executors.callable(call));
    }

    @Override
    public void executeWithoutResult(Runnable call) {
        execute(Executors.callable(call));
    }
}
