/*
 * Converts bibliographic entries into relations of type reference-to. Each entry field whose key
 * is in a fixed table becomes one attribute per value. The entry's own text, or else a text built
 * from those attributes, is added as reference-text. Entries whose final text is blank are dropped
 * when a list is converted.
 */
package pl.edu.sybeto.jupiter.integration.api.util;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

import pl.edu.sybeto.model.bwmeta.y.YAttribute;
import pl.edu.sybeto.model.bwmeta.y.YRelation;
import pl.edu.sybeto.synat.application.model.bibentry.BibEntry;

/**
 * Transforms reference from multiple formats into common one represented as
 * {@link YRelation}.
 *
 */
public class EntryTransformer {

	/**
	 * Field keys missing from this table, matched exactly, produce no attribute at all.
	 */
	final Map<String, String> keyMapping = ImmutableMap.<String, String>builder()//
			.put("title", "reference-parsed-title")//
			.put("author", "reference-parsed-author")//
			.put("editor", "reference-parsed-editor")//
			.put("year", "reference-parsed-year")//
			.put("number", "reference-parsed-number")//
			.put("volume", "reference-parsed-volume")//
			.put("issn", "reference-parsed-id-issn")//
			.put("doi", "reference-parsed-id-doi")//
			.build();

	public List<YRelation> transformListOfReferences(final List<BibEntry> entries) {
		// Input order is kept, and entries with blank text are skipped instead of yielding empty
		// results.
		return entries.stream().map(this::transformReference).filter(Optional::isPresent)
				.map(Optional::get).collect(Collectors.toList());
	}

	public Optional<YRelation> transformReference(BibEntry entry) {
		YRelation relation = new YRelation();
		relation.setType("reference-to");
		List<YAttribute> attributes = buildRelationAttributes(entry);
		relation.setAttributes(attributes);

		// This must run after the attributes are set, because the fallback text is read from the
		// relation's parsed attributes.
		String text = buildReferenceText(entry, relation);
		// The attribute is added even when the text is blank, but such a relation is then returned
		// as empty.
		relation.addAttribute(new YAttribute("reference-text", text));

		return StringUtils.isNotBlank(text) ? Optional.of(relation)
				: Optional.<YRelation>empty();
	}

	private List<YAttribute> buildRelationAttributes(final BibEntry entry) {
		List<YAttribute> attributes = new ArrayList<YAttribute>();
		for (String key : entry.getFieldKeys()) {
			String attributeKey = mapKey(key);
			if (StringUtils.isNotBlank(attributeKey)) {
				// A key with several values, such as two authors, gives several attributes with
				// the same name.
				for (String fieldValue : entry.getAllFieldValues(key)) {
					attributes.add(new YAttribute(attributeKey, fieldValue));
				}
			}
		}
		return attributes;
	}

	private String buildReferenceText(final BibEntry entry, final YRelation relation) {
		return StringUtils.isNotBlank(entry.getText()) ? entry.getText()
				: new ReferenceTextBuilder(relation).buildReferenceText();
	}

	private static final class ReferenceTextBuilder {

		private final StringBuilder referenceText;

		private final YRelation relation;

		/**
		 * This stays true until some appended field is non-blank, and it decides whether any text
		 * is returned.
		 */
		private boolean emptyText = true;

		ReferenceTextBuilder(final YRelation relation) {
			this.referenceText = new StringBuilder();
			this.relation = relation;
		}

		// author: title, vol/number (year)
		String buildReferenceText() {
			appendFields(referenceText, relation, "reference-parsed-author");
			referenceText.append(": ");
			appendFields(referenceText, relation, "reference-parsed-title");
			referenceText.append(", ");
			// Volume takes precedence, and number is used only when no volume attribute exists.
			if (!relation.getAttributes("reference-parsed-volume").isEmpty()) {
				appendFields(referenceText, relation, "reference-parsed-volume");
			} else if (!relation.getAttributes("reference-parsed-number").isEmpty()) {
				appendFields(referenceText, relation, "reference-parsed-number");
			}
			if (!relation.getAttributes("reference-parsed-year").isEmpty()) {
				referenceText.append(" (");
				appendFields(referenceText, relation, "reference-parsed-year");
				referenceText.append(")");
			}
			// Separators alone do not count: with no non-blank field the builder holds ": , ", yet
			// "" is returned. Author A, title T and volume 3 give "A: T, 3".
			return emptyText ? "" : referenceText.toString();
		}

		private void appendFields(final StringBuilder builder, final YRelation relation, final String attributeName) {
			String fieldsJoined = relation.getAttributes(attributeName).stream()//
					.map(YAttribute::getValue)//
					.collect(Collectors.joining(", "));

			// Several values of one attribute are joined with ", ". Only a non-blank result marks
			// the text as non-empty.
			if (StringUtils.isNotBlank(fieldsJoined)) {
				builder.append(fieldsJoined);
				emptyText = false;
			}
		}
	}

	// maps an entry field key to its attribute name, null if not mapped
	private String mapKey(final String key) {
		if (keyMapping.containsKey(key)) {
			return keyMapping.get(key);
		}
		return null;
	}
}
