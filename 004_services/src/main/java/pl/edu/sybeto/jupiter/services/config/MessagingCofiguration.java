/*
 * Enables annotated JMS listeners and builds the JmsMessagingTemplate used for sending, which
 * targets topics and writes payloads as JSON through the context's ObjectMapper.
 */
package pl.edu.sybeto.jupiter.services.config;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jms.annotation.EnableJms;
import org.springframework.jms.core.JmsMessagingTemplate;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.support.converter.MappingJackson2MessageConverter;

/**
 * ActiveMQ messaging configuration.
 *
 */
@Configuration
@EnableJms
public class MessagingCofiguration {
    
    /**
     * Passed to the converter so message JSON uses the same mapper settings as the rest of the
     * application.
     */
    @Autowired
    private ObjectMapper objectMapper;

    @Bean
    @Autowired
    public JmsMessagingTemplate jmsMessagingTemplate(JmsTemplate jmsTemplate) {
        MappingJackson2MessageConverter messageConverter = new MappingJackson2MessageConverter();
        messageConverter.setObjectMapper(objectMapper);

        // This changes the injected JmsTemplate bean itself, so every user of that template
        // resolves destination names as topics, not queues.
        jmsTemplate.setPubSubDomain(true);
        JmsMessagingTemplate jmsMessagingTemplate = new JmsMessagingTemplate(jmsTemplate);
        // Without this converter the template would use its default conversion instead of Jackson
        // JSON.
        jmsMessagingTemplate.setJmsMessageConverter(messageConverter);
        
        return jmsMessagingTemplate;
    }
}
