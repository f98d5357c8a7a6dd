/*
 * Enables Spring's @Async with class-based proxies and makes the executor named by
 * TaskExecutorsConfig.INHERITED_AUTHENTICATION_EXECUTOR the default for async methods, so they run
 * with the caller's authentication; component scanning picks up this package's beans.
 */
package pl.edu.sybeto.jupiter.services.async;

import java.util.concurrent.Executor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.AsyncConfigurerSupport;
import org.springframework.scheduling.annotation.EnableAsync;

@Configuration
@ComponentScan
@EnableAsync(proxyTargetClass = true)
public class AsyncConfig extends AsyncConfigurerSupport {

    @Autowired
    @Qualifier(TaskExecutorsConfig.INHERITED_AUTHENTICATION_EXECUTOR)
    private Executor inheritedAuthenticationExecutor;

    @Override
    public Executor getAsyncExecutor() {
        return inheritedAuthenticationExecutor;
    }

}
