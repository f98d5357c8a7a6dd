/*
 * Fixes the element type of SerializablePage to ArchiveDocumentReferenceBean and adds no behaviour
 * of its own. Build it from any page of those beans to wrap it.
 */
package pl.edu.sybeto.jupiter.web.mapper;

import org.springframework.data.domain.Page;

import pl.edu.sybeto.jupiter.services.api.model.documents.ArchiveDocumentReferenceBean;

public class StaticTypedArchiveDocumentReferencePage extends SerializablePage<ArchiveDocumentReferenceBean> {
	private static final long serialVersionUID = -8769877184227512591L;

	public StaticTypedArchiveDocumentReferencePage(Page<ArchiveDocumentReferenceBean> page) {
		super(page);
	}

}
