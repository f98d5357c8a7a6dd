/*
 * Runs an import asynchronously once its ImportRequestEvent arrives. It announces the start, hands
 * the uploaded file to the DocumentImportRunner registered for the import's type, then validates
 * the stored documents with persistence on. The outcome is published as one further event: a
 * validation error, a processed import, or a failure carrying the stack trace.
 */
package pl.edu.sybeto.jupiter.services.imports;

import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.imports.DocumentImportRunner;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedDocumentValidationResultBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ValidationSeverity;
import pl.edu.sybeto.jupiter.services.api.model.imports.events.ImportFailedEvent;
import pl.edu.sybeto.jupiter.services.api.model.imports.events.ImportProcessedEvent;
import pl.edu.sybeto.jupiter.services.api.model.imports.events.ImportRequestEvent;
import pl.edu.sybeto.jupiter.services.api.model.imports.events.ImportStartedEvent;
import pl.edu.sybeto.jupiter.services.api.model.imports.events.ImportValidationErrorEvent;

@Component
@Scope(proxyMode = ScopedProxyMode.TARGET_CLASS)
public class DocumentImporter {

    private static final Logger LOGGER = LoggerFactory.getLogger(DocumentImporter.class);

    @Autowired
    private List<DocumentImportRunner> importers;

    @Autowired
    private ImportValidator validator;

    @Autowired
    protected ApplicationEventPublisher eventPublisher;

    @EventListener
    @Async
    public void onImportRequestEvent(ImportRequestEvent event) {
    	ImportBean bean = event.getBean();
    	eventPublisher.publishEvent(new ImportStartedEvent(bean));

    	// The runner is chosen by equality of its supported type with the bean's import type; if
    	// several match, findAny may return any of them.
    	DocumentImportRunner importer = importers.stream().filter(imp -> imp.getSupportedType().equals(bean.getImportType())).findAny().get();
    	try {
			importer.process(bean, event.getFile());
			// true makes the validator store its results as well as return them.
			List<ImportedDocumentValidationResultBean> validationResults = validator.validate(bean, true);
			if (hasErrors(validationResults)) {
				eventPublisher.publishEvent(new ImportValidationErrorEvent(bean));
			} else {
				eventPublisher.publishEvent(new ImportProcessedEvent(bean));
			}
		} catch (Exception e) {
			LOGGER.error("Import error", e);
			String stackTrace = ExceptionUtils.getStackTrace(e);
			// Traces longer than 1024 * 8 = 8192 characters are cut to their first 8192, so a
			// 10000-character trace keeps only its head.
			stackTrace = stackTrace.length() > 1024 * 8 ? stackTrace.substring(0, 1024 * 8) : stackTrace;
			eventPublisher.publishEvent(new ImportFailedEvent(bean, stackTrace));
		}
    }

	private boolean hasErrors(List<ImportedDocumentValidationResultBean> validationResults) {
		
		// Only ERROR severity blocks; warnings alone still lead to the processed event.
		return validationResults.stream().anyMatch(result -> result.getSeverity().equals(ValidationSeverity.ERROR));
	}
}
