/*
 * Unwraps a Hibernate proxy to the entity behind it, which initializes the proxy. A value that is
 * not a proxy, including null, is returned unchanged.
 */
package pl.edu.sybeto.jupiter.services.util;

import org.hibernate.proxy.HibernateProxy;

import pl.edu.sybeto.jupiter.services.database.model.BaseEntity;

/**
 * Utility methods for Hibernate proxy extraction
 */
public abstract class HibernateUtil {

    public static <T extends BaseEntity> T initializeProxy(T proxy) {
        if (proxy instanceof HibernateProxy) {
            HibernateProxy hibernateProxy = (HibernateProxy) proxy;
            return (T) hibernateProxy.getHibernateLazyInitializer().getImplementation();
        } else {
            return proxy;
        }
    }
}
