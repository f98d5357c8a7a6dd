/*
 * Declares the platform beans the integration services use. They are one store, a full-text index
 * over it, and a process manager over both. There is also a dataset dictionary read from
 * properties, plus the entry, BibTeX, RIS and Cermine transformers. Spring passes the store and
 * index beans in through method parameters, so the index and the process manager share the single
 * store instance.
 */
package pl.edu.sybeto.jupiter.integration.services;

import java.io.IOException;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.support.PropertiesLoaderUtils;

import pl.edu.sybeto.jupiter.integration.api.util.EntryTransformer;
import pl.edu.sybeto.synat.api.services.index.fulltext.FulltextIndexService;
import pl.edu.sybeto.synat.api.services.process.ProcessManager;
import pl.edu.sybeto.synat.api.services.store.StatelessStore;
import pl.edu.sybeto.synat.application.model.bibentry.transformers.BibTexTransformer;
import pl.edu.sybeto.synat.application.model.bibentry.transformers.RisToBibEntryTransformer;
import pl.edu.sybeto.synat.logic.services.cermine.transform.CermineTransformer;
import pl.edu.sybeto.synat.logic.services.dataset.DataSetDictionary;

/**
 * The library platform's services that the integration services look up by name (stand-ins from stubs/).
 */
@Configuration
public class SynatPlatformConfiguration {

	/**
	 * The store every other platform bean here receives by parameter.
	 */
	@Bean
	public StatelessStore synatStore() {
		return new StatelessStore();
	}

	@Bean
	public FulltextIndexService synatIndex(StatelessStore synatStore) {
		// The index is built over the same store the process manager gets, so what is stored and
		// what is indexed refer to one set of records.
		return new FulltextIndexService(synatStore);
	}

	@Bean
	public ProcessManager synatProcessManager(StatelessStore synatStore, FulltextIndexService synatIndex) {
		return new ProcessManager(synatStore, synatIndex);
	}

	/** The datasets the platform knows: id=name lines of datasets.properties. */
	@Bean
	public DataSetDictionary synatDatasetDictionary() throws IOException {
		// loadAllProperties merges every datasets.properties found by the class loader. When none
		// is found, the dictionary gets empty properties, while a failing read throws IOException
		// and stops the context from starting.
		return new DataSetDictionary(PropertiesLoaderUtils.loadAllProperties("datasets.properties"));
	}

	@Bean
	public CermineTransformer synatCermineTransformer() {
		return new CermineTransformer();
	}

	@Bean
	public EntryTransformer entryTransformer() {
		return new EntryTransformer();
	}

	@Bean
	public BibTexTransformer bibTexTransformer() {
		return new BibTexTransformer();
	}

	@Bean
	public RisToBibEntryTransformer risToBibEntryTransformer() {
		return new RisToBibEntryTransformer();
	}
}
