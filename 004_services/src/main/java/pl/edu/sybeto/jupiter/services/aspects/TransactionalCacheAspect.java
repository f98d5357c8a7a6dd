/*
 * Caches the results of methods annotated with TransactionalCache for the life of the current
 * transaction, storing them as thread-bound resources in TransactionSynchronizationManager. The
 * advice builds a key from the annotation value and the arguments, and returns a bound result if
 * one exists. Otherwise it runs the method, binds the result (EMPTY for null) and registers a
 * synchronization that unbinds it when the transaction completes. An evicting annotation unbinds
 * the key and always calls through.
 */
package pl.edu.sybeto.jupiter.services.aspects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.apache.commons.collections4.KeyValue;
import org.apache.commons.collections4.keyvalue.DefaultKeyValue;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.cache.interceptor.KeyGenerator;
import org.springframework.cache.interceptor.SimpleKeyGenerator;
import org.springframework.stereotype.Component;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

import pl.edu.sybeto.jupiter.integration.api.util.TransactionalCache;

@Aspect
@Component
public class TransactionalCacheAspect {

    // Stands in for a cached null result
    private static final Object EMPTY = new Object();

    private final KeyGenerator keyGenerator = new SimpleKeyGenerator();

    @Around("@annotation(transactionalCache)")
    public Object storeInTransaction(ProceedingJoinPoint joinPoint, TransactionalCache transactionalCache) throws Throwable {
        // Without active synchronization nothing could clear the entry afterwards, and registering
        // a synchronization would fail, so the call simply runs uncached.
        if (!TransactionSynchronizationManager.isSynchronizationActive()) {
            return joinPoint.proceed();
        }
        Object key = getKey(joinPoint, transactionalCache);
        if (transactionalCache.evict()) {
            removeFromTransactionSynchronization(key);
            return joinPoint.proceed();
        }
        Object result = getFromTransactionSynchronization(key);
        // A null from the lookup means no binding, which is why null method results are bound as
        // EMPTY instead.
        if (result != null) {
            return result == EMPTY ? null : result;
        }
        result = joinPoint.proceed();
        if (result == null) {
            setOnTransactionSynchronization(key, EMPTY);
        } else {
            setOnTransactionSynchronization(key, result);
        }
        return result;
    }

    private Object getKey(ProceedingJoinPoint joinPoint, TransactionalCache transactionalCache) {
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        List<Object> params = new ArrayList<>();
        params.add(transactionalCache.value());
        params.addAll(Arrays.asList(joinPoint.getArgs()));
        // SimpleKeyGenerator uses only the parameter array, so the key is SimpleKey(value, arg1,
        // ...). The annotation value is what keeps equal arguments of different methods apart.
        return keyGenerator.generate(joinPoint.getTarget(), signature.getMethod(), params.toArray());
    }

    private void removeFromTransactionSynchronization(Object key) {
        if (TransactionSynchronizationManager.hasResource(key)) {
            TransactionSynchronizationManager.unbindResource(key);
        }
    }

    private void setOnTransactionSynchronization(Object key, Object value) {
        doWithResource(key, pair -> {
            TransactionSynchronizationManager.bindResource(key, value);
            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
                @Override
                public void afterCompletion(int status) {
                    // Clears the binding on commit or rollback; the IfPossible variant tolerates a
                    // key that an evicting call has already removed.
                    TransactionSynchronizationManager.unbindResourceIfPossible(key);
                }
            });
        });
    }

    private Object getFromTransactionSynchronization(Object key) {
        AtomicReference<Object> reference = new AtomicReference<>();
        doWithResource(key, pair -> {
            // Only a bound key is read, so an unbound key yields null.
            if (pair.getValue()) {
                reference.set(TransactionSynchronizationManager.getResource(pair.getKey()));
            }
        });
        return reference.get();
    }

    private void doWithResource(Object key, Consumer<KeyValue<Object, Boolean>> resourceKeyCallback) {
        boolean resourceExists = TransactionSynchronizationManager.hasResource(key);
        resourceKeyCallback.accept(new DefaultKeyValue(key, resourceExists));
    }
}
