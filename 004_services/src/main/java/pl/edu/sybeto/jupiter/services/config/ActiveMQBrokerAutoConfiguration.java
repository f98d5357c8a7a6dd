/*
 * Starts an embedded ActiveMQ broker, but only when the JMS and ActiveMQ client classes are on the
 * classpath and no ConnectionFactory bean is defined. It runs after Spring Boot's own ActiveMQ
 * auto-configuration, so a factory that one creates disables this broker, and before
 * MessagingCofiguration. The broker listens on the configured URL, keeps no messages on disk and
 * exposes JMX.
 */
package pl.edu.sybeto.jupiter.services.config;

import java.util.Collections;

import javax.jms.ConnectionFactory;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.jmx.ManagementContext;
import org.apache.activemq.hooks.SpringContextHook;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.jms.activemq.ActiveMQAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * ActiveMQ auto configuration.
 * 
 * If there is no {@link ConnectionFactory} bean configured,
 * an embedded non-persistent ActiveMQ broker will be setup.
 *
 */
@Configuration
@AutoConfigureBefore(MessagingCofiguration.class)
@AutoConfigureAfter(ActiveMQAutoConfiguration.class)
@ConditionalOnClass(name = { "javax.jms.ConnectionFactory", "org.apache.activemq.ActiveMQConnectionFactory" })
@ConditionalOnMissingBean(ConnectionFactory.class)
public class ActiveMQBrokerAutoConfiguration {
    
    // The factory method only configures the broker; Spring calls start after creating the bean
    // and stop when the context closes.
    @Bean(initMethod = "start", destroyMethod = "stop")
    public BrokerService broker(@Value ("${jupiter.services.messaging.broker.url}") String brokerUrl) throws Exception {
        BrokerService broker = new BrokerService();
        // The URL comes from a property with no default, so startup fails if it is not set.
        broker.addConnector(brokerUrl);
        // Non-persistent: queued or undelivered messages are lost when the broker stops.
        broker.setPersistent(false);
        // Replaces the broker's shutdown hook list with this single Spring context hook.
        broker.setShutdownHooks(Collections.singletonList(new SpringContextHook()));
        ManagementContext managementContext = new ManagementContext();
        // Makes the management context open its own JMX connector server.
        managementContext.setCreateConnector(true);
        broker.setManagementContext(managementContext);
        return broker;
    }
}
