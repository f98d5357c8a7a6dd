/*
 * Turns a DatabaseGroupReference into a DatabaseDocumentReferenceBean marked as a DATABASE
 * document, so that a database group can be listed like an ordinary document. It is a Spring
 * component that extends the project's Dozer converter base, and the conversion runs in convertTo.
 */
package pl.edu.sybeto.jupiter.services.storage.documentProviders.converters;

import org.apache.commons.lang.NotImplementedException;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.documents.DatabaseDocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.groups.DatabaseGroupReference;
import pl.edu.sybeto.jupiter.services.database.mapping.converters.JupiterDozerConverter;

/**
 * Converter mapping the internal database group to the document model class.
 * 
 * @see DatabaseGroupReference
 * @see DocumentReferenceBean
 */
@Component
public class DatabaseBeanToDocumentReferenceBeanDozerConverter
	extends JupiterDozerConverter<DatabaseGroupReference, DocumentReferenceBean> {

	/** Constructor. */
	protected DatabaseBeanToDocumentReferenceBeanDozerConverter() {
		// Passes the source and target classes to the base, which binds the converter to this
		// class pair.
		super(DatabaseGroupReference.class, DocumentReferenceBean.class);
	}

	@Override
	public DocumentReferenceBean convertTo(DatabaseGroupReference source, DocumentReferenceBean unused) {
		// The target instance passed in is ignored, and a new subclass instance is built so the
		// result can hold database-only fields such as the dataset and the workflow type.
		DatabaseDocumentReferenceBean documentReference = new DatabaseDocumentReferenceBean();
		documentReference.setType(DocumentType.DATABASE);
		// The dataset value is used both as the generic identifier and as the dataset field. The
		// group id goes separately into id.
		documentReference.setIdentifier(source.getDataset());
		documentReference.setId(source.getId());
		documentReference.setName(source.getName());
		documentReference.setDataset(source.getDataset());
		documentReference.setWorkflowType(source.getWorkflowType());

		return documentReference;
	}

	@Override
	public DatabaseGroupReference convertFrom(DocumentReferenceBean source, DatabaseGroupReference unused) {
		throw new NotImplementedException();
	}
}
