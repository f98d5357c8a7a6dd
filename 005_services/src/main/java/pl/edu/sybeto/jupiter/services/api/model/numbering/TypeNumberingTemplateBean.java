/*
 * Data for one numbering template: its name, the document type it applies to, the pattern text and
 * the version it was read at. Nothing here parses or checks the pattern.
 */
package pl.edu.sybeto.jupiter.services.api.model.numbering;

import pl.edu.sybeto.jupiter.integration.api.model.documents.DocumentType;
import pl.edu.sybeto.jupiter.services.api.model.BaseBean;

/**
 * A numbering template: the pattern new children of one document type are named after.
 */
public class TypeNumberingTemplateBean extends BaseBean {

    private static final long serialVersionUID = -5601716722364418453L;

    private String name;

    private DocumentType type;

    /**
     * Stored as given, with no check of its syntax here.
     */
    private String template;

    /**
     * Boxed, and null until it is set.
     */
    private Long version;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DocumentType getType() {
        return type;
    }

    public void setType(DocumentType type) {
        this.type = type;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

}
