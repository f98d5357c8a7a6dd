package pl.edu.sybeto.jupiter.services.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.transaction.Transactional;

import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.stereotype.Component;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Component
public class AsyncJobRunnerImpl<T> implements AsyncJobRunner<T> {

    @Async("asyncTaskExecutor")
    @Override
    public Future<T> execute(Callable<T> call) {
        try {
            return AsyncResult.forValue(call.call());
        } catch (Exception e) {
            return AsyncResult.forExecutionException(e);
        }
    }

    /**
     * Waits for the job before returning, so the Future handed back is always complete.
     */
    @Transactional
    @Override
    public Future<T> executeInTransaction(Callable<T> call) {
        Future<T> result = execute(call);
        try {
            // A job failure comes back as an ExecutionException, and catching it here means this
            // method never throws it to the caller.
            result.get();
        } catch (InterruptedException | ExecutionException e) {
            // A failed job rolls back what it wrote; its exception stays in the Future.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
        }
        return result;
    }
}
