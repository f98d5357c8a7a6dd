/*
 * Same wrapper as the archive variant, for DocumentReferenceBean pages. The constructor only
 * passes the page through to SerializablePage.
 */
package pl.edu.sybeto.jupiter.web.mapper;

import org.springframework.data.domain.Page;

import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;

public class StaticTypedDocumentReferencePage extends SerializablePage<DocumentReferenceBean> {
	private static final long serialVersionUID = -8769877184227512591L;

	public StaticTypedDocumentReferencePage(Page<DocumentReferenceBean> page) {
		super(page);
	}
}
