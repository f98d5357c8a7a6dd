package pl.edu.sybeto.jupiter.integration.api;

import java.util.Iterator;

import pl.edu.sybeto.jupiter.integration.api.model.documents.Document;
import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentMetadata;

/**
 * Actions related with document managing
 */
public interface JupiterProcessIntegrationService {

	/**
	 * Export documents
	 *
	 * @param documentIteratr
	 *            - iterator over documents to export
	 * @return job identifier
	 */
	Long exportDocuments(Iterator<? extends Document<byte[]>> documentIteratr);

	/**
	 * Execute conversion process on document data
	 *
	 * @param setId
	 *            - the unique identifier of set
	 * @param dataset
	 *            - dataset of documents
	 * @return identifier of started process
	 */
	Long executeConversionProcess(final Long setId, final String dataset);

	/**
	 * Execute indexing process for set of documents
	 *
	 * @param setId
	 *            - the unique identifier of set
	 */
	void executeIndexingProcess(final Long setId);

	/**
	 * Remove documents - reversal of export
	 *
	 * @param documentIterator
	 *            - iterator over metadata of documents to remove
	 */
	void removeDocuments(Iterator<DocumentMetadata> documentIterator);

}
