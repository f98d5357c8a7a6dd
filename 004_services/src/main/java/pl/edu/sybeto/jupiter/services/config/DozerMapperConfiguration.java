package pl.edu.sybeto.jupiter.services.config;

import java.util.List;
import java.util.stream.Collectors;

import org.dozer.CustomConverter;
import org.dozer.DozerBeanMapper;
import org.dozer.Mapper;
import org.dozer.classmap.MappingFileData;
import org.dozer.loader.DozerBuilder;
import org.dozer.loader.api.BeanMappingBuilder;
import org.dozer.loader.api.FieldsMappingOptions;
import org.dozer.loader.api.TypeMappingOptions;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.ResolvableType;
import org.springframework.util.ClassUtils;

import pl.edu.sybeto.jupiter.services.database.mapping.converters.JupiterDozerConverter;
import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessBean;
import pl.edu.sybeto.jupiter.services.database.model.documents.ArchiveDocumentEntity;
import pl.edu.sybeto.jupiter.services.database.model.documents.PublicationProcessEntity;

/**
 * The Dozer mapper of the program: every converter bean, in their order, as a global converter
 * between its two classes, and every mapping builder bean.
 */
@Configuration
public class DozerMapperConfiguration {

    /**
     * The converters use services that use the mapper, so they are made when the mapper is first
     * used instead of at start.
     */
    @Bean
    public static BeanFactoryPostProcessor lazyDozerConverters() {
        // Static, so Spring can run the post-processor before making the configuration or any
        // other bean.
        return beanFactory -> {
            // allowEagerInit false, so finding the names makes no factory bean. Lazy init does not
            // stop a converter that an eager bean injects from being made at start.
            for (String name : beanFactory.getBeanNamesForType(CustomConverter.class, true, false)) {
                beanFactory.getBeanDefinition(name).setLazyInit(true);
            }
        };
    }

    /**
     * Converters build integration documents with prototype factory beans that take the element as
     * a constructor argument. Their object type is read from the factory class, so that a look-up
     * by type does not try to build one with no arguments.
     */
    @Bean
    public static BeanFactoryPostProcessor prototypeFactoryBeanTypes() {
        return beanFactory -> {
            // A prototype FactoryBean cannot be made for a type check without its element
            // argument. OBJECT_TYPE_ATTRIBUTE gives Spring the type without making one.
            for (String name : beanFactory.getBeanDefinitionNames()) {
                BeanDefinition definition = beanFactory.getBeanDefinition(name);
                // Definitions without a class name are skipped, as are non-prototypes.
                if (definition.isPrototype() && definition.getBeanClassName() != null) {
                    // A class name that cannot be loaded throws here and stops the context.
                    Class<?> beanClass = ClassUtils.resolveClassName(definition.getBeanClassName(), beanFactory.getBeanClassLoader());
                    Class<?> objectType = ResolvableType.forClass(beanClass).as(FactoryBean.class).resolveGeneric();
                    // Null for classes that are not a FactoryBean or give no concrete type; those
                    // are left alone.
                    if (objectType != null) {
                        definition.setAttribute(FactoryBean.OBJECT_TYPE_ATTRIBUTE, objectType);
                    }
                }
            }
        };
    }

    @Bean
    public Mapper dozerMapper(ObjectProvider<CustomConverter> converters, ObjectProvider<BeanMappingBuilder> mappingBuilders) {
        // Providers, so no converter or builder is fetched until the first mapping.
        return new ConvertersDozerBeanMapper(converters, mappingBuilders);
    }

    /**
     * A new archive version is a copy of the previous one that shares its base, element, author,
     * current document and publication rather than copies of them.
     */
    @Bean
    public BeanMappingBuilder archiveDocumentCopyMappingBuilder() {
        return new BeanMappingBuilder() {

            @Override
            protected void configure() {
                // One way only. The listed fields share the previous version's objects; the others
                // are mapped as Dozer does by default.
                mapping(ArchiveDocumentEntity.class, ArchiveDocumentEntity.class, TypeMappingOptions.oneWay())
                        .fields("base", "base", FieldsMappingOptions.copyByReference())
                        .fields("bwmeta", "bwmeta", FieldsMappingOptions.copyByReference())
                        .fields("modifyBy", "modifyBy", FieldsMappingOptions.copyByReference())
                        .fields("current", "current", FieldsMappingOptions.copyByReference())
                        .fields("publishEvent", "publishEvent", FieldsMappingOptions.copyByReference());
            }
        };
    }

    /**
     * A publication process names its dataset by the database it runs in.
     */
    @Bean
    public BeanMappingBuilder publicationProcessMappingBuilder() {
        return new BeanMappingBuilder() {

            @Override
            protected void configure() {
                // A deep property: the dataset is read through the entity's database.
                mapping(PublicationProcessEntity.class, PublicationProcessBean.class, TypeMappingOptions.oneWay())
                        .fields("database.dataset", "dataset");
            }
        };
    }

    /**
     * Takes the converters and mapping builders from the context on its first mapping.
     */
    private static class ConvertersDozerBeanMapper extends DozerBeanMapper {

        private final ObjectProvider<CustomConverter> converters;

        private final ObjectProvider<BeanMappingBuilder> mappingBuilders;

        /**
         * Volatile, so a thread that sees true also sees the converters and mappings added before
         * it was set.
         */
        private volatile boolean loaded;

        ConvertersDozerBeanMapper(ObjectProvider<CustomConverter> converters, ObjectProvider<BeanMappingBuilder> mappingBuilders) {
            this.converters = converters;
            this.mappingBuilders = mappingBuilders;
        }

        @Override
        protected Mapper getMappingProcessor() {
            // Checked again under the lock, so two first mappings at once load only once.
            if (!loaded) {
                synchronized (this) {
                    if (!loaded) {
                        // Ordered by Ordered or @Order. The order decides which converter wins
                        // when two match.
                        List<CustomConverter> converterList = converters.orderedStream().collect(Collectors.toList());
                        // The instances Dozer calls; the global configuration below names only
                        // their classes.
                        setCustomConverters(converterList);
                        addMapping(globalConverters(converterList));
                        mappingBuilders.orderedStream().forEach(this::addMapping);
                        // Set last, so no thread maps before everything is added.
                        loaded = true;
                    }
                }
            }
            // The base class builds its processor from what has been added by now.
            return super.getMappingProcessor();
        }

        /**
         * The global configuration that makes Dozer use each converter between its two classes,
         * the first matching one winning.
         */
        private static BeanMappingBuilder globalConverters(List<CustomConverter> converterList) {
            return new BeanMappingBuilder() {

                // Left empty: build is overridden and does all the work.
                @Override
                protected void configure() {
                }

                @Override
                public MappingFileData build() {
                    DozerBuilder builder = new DozerBuilder();
                    DozerBuilder.ConfigurationBuilder configuration = builder.configuration();
                    for (CustomConverter converter : converterList) {
                        // Other converters are still set as instances, but get no class pair here.
                        if (converter instanceof JupiterDozerConverter) {
                            JupiterDozerConverter<?, ?> jupiterConverter = (JupiterDozerConverter<?, ?>) converter;
                            // Applied between clazzOne and clazzTwo wherever Dozer meets that
                            // pair.
                            configuration.customConverter(converter.getClass()).classA(jupiterConverter.getClazzOne())
                                    .classB(jupiterConverter.getClazzTwo());
                        }
                    }
                    return builder.build();
                }
            };
        }
    }
}
