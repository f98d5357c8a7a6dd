/*
 * Defines one thread pool, registered under three bean names, whose tasks inherit the caller's
 * authentication through the decorator.
 */
package pl.edu.sybeto.jupiter.services.async;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.task.AsyncTaskExecutor;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@Configuration
public class TaskExecutorsConfig {

    static final String INHERITED_AUTHENTICATION_EXECUTOR = "asyncTaskExecutor";

    @Autowired
    @Bean({INHERITED_AUTHENTICATION_EXECUTOR, "clsBibEntryFormatterExecutor", "baseTaskExecutor"})
    public AsyncTaskExecutor inheritedAuthenticationTaskExecutor(InheritedAuthenticationTaskDecorator taskDecorator) {
        ThreadPoolTaskExecutor taskExecutor = new ThreadPoolTaskExecutor();
        taskExecutor.setAllowCoreThreadTimeOut(true);
        // On shutdown, waits up to 20 seconds for queued and running tasks.
        taskExecutor.setAwaitTerminationSeconds(20);
        taskExecutor.setCorePoolSize(10);
        // Core and max are both 10, so the pool never grows; with 20 queue slots, the 31st
        // concurrent task is rejected once 10 run and 20 wait.
        taskExecutor.setMaxPoolSize(10);
        taskExecutor.setQueueCapacity(20);
        taskExecutor.setThreadGroupName("asyncExecutors");
        taskExecutor.setThreadNamePrefix("asyncThread-");
        taskExecutor.setWaitForTasksToCompleteOnShutdown(true);
        taskExecutor.setTaskDecorator(taskDecorator);
        return taskExecutor;
    }
}
