/*
 * Records import requests and exposes stored import jobs to callers. registerImport saves a new
 * ImportEntity for the current user and hands a supplier of an ImportRequestEvent to
 * publishEventAfterCommit; that event carries the saved bean and the uploaded file, so processing
 * is driven by the event rather than by this call. save writes a changed bean back and, once its
 * status reports finished, first clears the import's stored files through DocumentImportStorage.
 * Queries map entities to beans with the Dozer mapper, and generateResultFile delegates to the
 * first ImportFileGenerator that accepts the requested file type.
 */
package pl.edu.sybeto.jupiter.services.imports;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.dozer.Mapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.edu.sybeto.jupiter.integration.api.model.query.Query;
import pl.edu.sybeto.jupiter.services.api.imports.ImportFile;
import pl.edu.sybeto.jupiter.services.api.model.exceptions.GeneralServiceException;
import pl.edu.sybeto.jupiter.services.api.model.groups.DatabaseGroupReference;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportQuery;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportResultFile;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportResultFileType;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportType;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedDocumentQuery;
import pl.edu.sybeto.jupiter.services.api.model.imports.OverridePolicy;
import pl.edu.sybeto.jupiter.services.api.model.imports.events.ImportRequestEvent;
import pl.edu.sybeto.jupiter.services.async.TransactionLifecycleManager;
import pl.edu.sybeto.jupiter.services.database.model.groups.DatabaseEntity;
import pl.edu.sybeto.jupiter.services.database.model.imports.ImportEntity;
import pl.edu.sybeto.jupiter.services.database.model.security.UserEntity;
import pl.edu.sybeto.jupiter.services.database.repositories.ImportsRepository;
import pl.edu.sybeto.jupiter.services.imports.results.generators.ImportFileGenerator;
import pl.edu.sybeto.jupiter.services.user.InternalJupiterUserService;
import pl.edu.sybeto.jupiter.services.util.QueryToPageRequestFunction;

@Service
@Scope(proxyMode = ScopedProxyMode.TARGET_CLASS)
public class DocumentImportServiceImpl implements InternalDocumentImportService {

	@Autowired
	private Mapper mapper;
	
	@Autowired
	private ImportsRepository repository;
	
	@Autowired
	protected TransactionLifecycleManager eventPublisher;

    @Autowired
    private InternalJupiterUserService userService;
	
	@Autowired
	private DocumentImportStorage documentImportStorage;
	
	@Autowired
	private List<ImportFileGenerator> importFileGenerators;

	@Transactional
	@Override
	public ImportBean registerImport(final ImportFile file, OverridePolicy overridePolicy, boolean interactive, DatabaseGroupReference database) {
	    
	    //check that sender belong to group, if so overwrite database
	    UserEntity user = userService.getCurrentUserEntity();
	    // The user's own group takes precedence: the passed database is mapped only when the user
	    // has no group, so a grouped user cannot file an import into another database.
	    DatabaseEntity group = mapper.map(user.getGroup() != null ? user.getGroup() : database, DatabaseEntity.class);
	    
		ImportEntity entity = new ImportEntity();
		entity.setFilename(file.getFileName());
		entity.setImportType(file.getType());
		entity.setUser(user);
		entity.setGroup(group);
		entity.setOverridePolicy(overridePolicy);
		entity.setInteractive(interactive);
		
		// saveAndFlush writes the row now, so the generated id is already present in the bean that
		// the event later carries.
		ImportBean importBean = mapper.map(repository.saveAndFlush(entity), ImportBean.class);
		// The event is created by a supplier rather than up front; the uploaded file travels only
		// in the event, while the entity keeps just its name.
		eventPublisher.publishEventAfterCommit(() -> new ImportRequestEvent(importBean, file));
		return importBean;
	}

	@Override
	@Transactional
	public ImportEntity save(ImportBean bean) {
		// Status must not be null here; a finished import no longer needs its stored files, so
		// they are removed before the final state is saved.
		if (bean.getStatus().isFinished()) {
			documentImportStorage.deleteImportFiles(bean);
		}
		return repository.saveAndFlush(mapper.map(bean, ImportEntity.class));
	}

	@Transactional
	@Override
	public ImportBean findImportById(Long id) {
		// getOne returns a lazy reference; mapping it inside this transaction loads the row, and
		// an unknown id fails at that point.
		ImportEntity entity = repository.getOne(id);
		return mapper.map(entity, ImportBean.class);
	}

	@Transactional
	@Override
	public Page<ImportBean> findImports(ImportQuery query) {
		ImportQuerySpecification specification = new ImportQuerySpecification(query);
		Page<ImportEntity> result = repository.findAll(specification, QueryToPageRequestFunction.INSTANCE.apply((Query) query));
		return result.map(entity -> mapper.map(entity, ImportBean.class));
	}

	@Override
	public List<ImportType> getAvalibleImportTypes() {
		return Arrays.asList(ImportType.values());
	}

	@Override
	public List<ImportedDocumentBean> findImportDocuments(ImportBean importBean) {
		return documentImportStorage.findImportedDocuments(importBean);
	}
	
	@Transactional
	@Override
	public Page<ImportedDocumentBean> findImportedDocuments(ImportedDocumentQuery query) {
		return documentImportStorage.findImportedDocuments(query);
	}
	
	@Override
	public ImportResultFile generateResultFile(Long id, ImportResultFileType type) {

		// Generators are tried in injection-list order and the first match wins; if none accepts
		// the type, for example, the caller gets a GeneralServiceException naming it.
		return importFileGenerators.stream().filter(filterApplicableGenerator(type)).findFirst()
				.map(gen -> gen.generate(findImportById(id)))
				.orElseThrow(() -> new GeneralServiceException("No applicable generator for: " + type.name()));
	}

	private Predicate<? super ImportFileGenerator> filterApplicableGenerator(ImportResultFileType type) {
		return gen -> gen.isApplicable(type);
	}
}
