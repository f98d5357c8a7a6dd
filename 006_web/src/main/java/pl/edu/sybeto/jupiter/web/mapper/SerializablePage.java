/*
 * Copies any Spring Data page into a PageImpl whose content is handed out as a fresh list of a
 * named subclass. Subclasses bind the element type.
 */
package pl.edu.sybeto.jupiter.web.mapper;

import java.util.ArrayList;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;

public abstract class SerializablePage<T> extends PageImpl<T> {
	private static final long serialVersionUID = 6037413763104193211L;

	private class StaticTypedList extends ArrayList<T> {
		private static final long serialVersionUID = -7365758542879444753L;

		private StaticTypedList(List<T> elements) {
			super(elements);
		}
	}

	public SerializablePage(Page<T> page) {
		// Only the page number and size are kept, so the original page's sort is dropped.
		super(page.getContent(), PageRequest.of(page.getNumber(), page.getSize()), page.getTotalElements());
	}

	@Override
	public List<T> getContent() {
		return new StaticTypedList(super.getContent());
	}

}
