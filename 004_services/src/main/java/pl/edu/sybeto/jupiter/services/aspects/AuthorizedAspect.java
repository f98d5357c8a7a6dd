/*
 * Intercepts methods carrying Authorized and checks document access on the selected arguments
 * before the call may proceed. The around advice picks arguments by index. The recursive private
 * authorize turns each argument into a document identifier or a CurrentDocumentBean, and walks
 * into collections. Then verify asks DocumentAuthorizationService and, on refusal, logs and throws
 * AccessDeniedException. A denial either propagates or, when the annotation asks for it, becomes a
 * null result without running the method.
 */
package pl.edu.sybeto.jupiter.services.aspects;

import java.util.Collection;
import java.util.function.Function;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.annotation.Order;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.user.JupiterUserService;
import pl.edu.sybeto.jupiter.services.storage.DocumentAuthorizationService;

@Aspect
@Component
@Lazy
@Order(Integer.MAX_VALUE)
public class AuthorizedAspect {

    private static final Logger LOGGER = LoggerFactory.getLogger(AuthorizedAspect.class);

    @Autowired
    private DocumentAuthorizationService authorizationService;

    @Autowired
    private JupiterUserService userService;

    @Around(value = "@annotation(authorized)")
    public Object authorize(ProceedingJoinPoint jp, Authorized authorized) throws Throwable {
        try {
            for (int argNum : authorized.argNum()) {
                // An index past the argument count raises ArrayIndexOutOfBoundsException, which
                // the catch below does not handle.
                Object arg = jp.getArgs()[argNum];
                authorize(arg);
            }
        } catch (AccessDeniedException e) {
            if (authorized.returnNullOnException()) {
                return null;
            }
            throw e;
        }
        // Reached only when every selected argument passed; an empty argNum runs no checks at all.
        return jp.proceed();
    }

    private void authorize(Object arg) {
        String documentId;
        if (arg instanceof String) {
            documentId = (String) arg;
        } else if (arg instanceof CurrentDocumentBean) {
            verify((CurrentDocumentBean) arg, authorizationService::hasAccess);
            return;
        } else if (arg instanceof BaseDocumentDataBean) {
            documentId = ((BaseDocumentDataBean) arg).getIdentifier();
        } else if (arg instanceof Collection) {
            // Each element is checked recursively, so an empty collection passes without any
            // check.
            for (Object collArg : ((Collection) arg)) {
                authorize(collArg);
            }
            return;
        } else {
            // Null and every other type are refused, so a null argument or a null collection
            // element denies access.
            throw new AccessDeniedException("Invalid authorization argument: " + arg);
        }
        verify(documentId, authorizationService::hasAccess);
    }

    private <T> void verify(T toAuthorize, Function<T, Boolean> authorize) {
        if (!authorize.apply(toAuthorize)) {
            LOGGER.warn("User: " + userService.getCurrentUser().getUsername() + " tried to get document: " + toAuthorize + " without required authorization");
            throw new AccessDeniedException("User doesn't have access to required document");
        }
    }
}
