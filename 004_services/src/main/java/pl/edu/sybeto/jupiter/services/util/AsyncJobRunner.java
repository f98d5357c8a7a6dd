/*
 * Contract for running a Callable on the executor bean named asyncTaskExecutor and handing back
 * its outcome as a Future.
 */
package pl.edu.sybeto.jupiter.services.util;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.springframework.scheduling.annotation.Async;

public interface AsyncJobRunner<T> {

    @Async("asyncTaskExecutor")
    Future<T> execute(Callable<T> call);

    @Async("asyncTaskExecutor")
    Future<T> executeInTransaction(Callable<T> call);
}
