/*
 * Propagates the submitting thread's Authentication into tasks run by the executor. decorate
 * captures it when a task is submitted, and the wrapper installs it on the worker for the task's
 * duration.
 */
package pl.edu.sybeto.jupiter.services.async;

import org.springframework.core.task.TaskDecorator;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

@Component
public class InheritedAuthenticationTaskDecorator implements TaskDecorator {

    private class InheritedAuthenticationRunnable implements Runnable {
        private final Authentication authentication;
        private final Runnable delegate;

        private InheritedAuthenticationRunnable(Runnable delegate, Authentication authentication) {
            this.authentication = authentication;
            this.delegate = delegate;
        }

        @Override
        public void run() {
            // The worker's own authentication is saved so the finally block can restore it,
            // keeping one task's identity from leaking into the next task on the same pooled
            // thread.
            Authentication original = SecurityContextHolder.getContext().getAuthentication();
            try {
                SecurityContextHolder.getContext().setAuthentication(authentication);
                delegate.run();
            } finally {
                SecurityContextHolder.getContext().setAuthentication(original);
            }
        }
    }

    @Override
    public Runnable decorate(Runnable runnable) {
        return new InheritedAuthenticationRunnable(runnable, SecurityContextHolder.getContext().getAuthentication());
    }
}
