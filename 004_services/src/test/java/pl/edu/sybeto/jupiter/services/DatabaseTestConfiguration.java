/*
 * Test context for the repository tests. Auto-configuration supplies the data source and JPA. The
 * scan covers the packages of BeanEntityReference and IntegrationDocumentMetadataFactory, and the
 * Dozer configuration and KryoSerializer are imported. The three mock beans fill the dependencies
 * those classes need injected.
 */
package pl.edu.sybeto.jupiter.services;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Import;
import org.springframework.security.crypto.password.PasswordEncoder;

import pl.edu.sybeto.jupiter.services.api.storage.attachments.DocumentAttachmentResolveManager;
import pl.edu.sybeto.jupiter.services.config.DozerMapperConfiguration;
import pl.edu.sybeto.jupiter.services.database.mapping.converters.BeanEntityReference;
import pl.edu.sybeto.jupiter.services.integration.util.IntegrationDocumentMetadataFactory;
import pl.edu.sybeto.jupiter.services.storage.hierarchy.InternalHierarchyService;
import pl.edu.sybeto.jupiter.services.util.KryoSerializer;

/**
 * The entities and repositories of 004_services (H2 in PostgreSQL mode) and the program's Dozer
 * mapper with its converters; the services the converters call stand mocked.
 */
@SpringBootConfiguration
@EnableAutoConfiguration
@ComponentScan(basePackageClasses = { BeanEntityReference.class,
        IntegrationDocumentMetadataFactory.class })
@Import({ DozerMapperConfiguration.class, KryoSerializer.class })
public class DatabaseTestConfiguration {

    // Mockito mocks return null or empty defaults for every unstubbed call, so anything these
    // three beans produce in a test is empty unless that test stubs it.
    @MockBean
    private PasswordEncoder passwordEncoder;

    @MockBean
    private DocumentAttachmentResolveManager attachmentResolveManager;

    @MockBean
    private InternalHierarchyService hierarchyService;
}
