/*
 * Builds the Jackson object mapper, registered as a Spring component, that the web layer uses for
 * the service model beans. The constructor attaches a mix-in class to each model type, so Jackson
 * reads JSON annotations from the mix-in as if they sat on the bean itself. It then fixes which
 * members count as properties. Because all setup happens in the constructor, every instance is
 * fully configured before any read or write call.
 */
package pl.edu.sybeto.jupiter.web.mapper;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;

import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.rest.client.json.mappers.YElementObjectMapper;
import pl.edu.sybeto.jupiter.services.api.json.mixins.AbstractGroupMixin;
import pl.edu.sybeto.jupiter.services.api.json.mixins.ArchiveDocumentMixIn;
import pl.edu.sybeto.jupiter.services.api.json.mixins.ArchiveDocumentQueryMixIn;
import pl.edu.sybeto.jupiter.services.api.json.mixins.ArchiveDocumentReferenceMixIn;
import pl.edu.sybeto.jupiter.services.api.json.mixins.BaseBeanMixin;
import pl.edu.sybeto.jupiter.services.api.json.mixins.BaseDocumentMixIn;
import pl.edu.sybeto.jupiter.services.api.json.mixins.CurrentDocumentMixIn;
import pl.edu.sybeto.jupiter.services.api.json.mixins.DatabaseDocumentReferenceMixIn;
import pl.edu.sybeto.jupiter.services.api.json.mixins.DocumentQueryMixin;
import pl.edu.sybeto.jupiter.services.api.json.mixins.DocumentReferenceMixIn;
import pl.edu.sybeto.jupiter.services.api.json.mixins.UserBeanMixin;
import pl.edu.sybeto.jupiter.services.api.model.BaseBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.ArchiveDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.ArchiveDocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DatabaseDocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;
import pl.edu.sybeto.jupiter.services.api.model.groups.AbstractGroupBean;
import pl.edu.sybeto.jupiter.services.api.model.query.ArchiveDocumentQuery;
import pl.edu.sybeto.jupiter.services.api.model.query.DocumentQuery;
import pl.edu.sybeto.jupiter.services.api.model.security.UserBean;

@Component
public class JupiterObjectMapper extends YElementObjectMapper {

	private static final long serialVersionUID = -2961439526790277390L;

	public JupiterObjectMapper() {
		// Each addMixIn call maps one target type to one mix-in, and calling it again for the same
		// target replaces the earlier mix-in, so each model type appears only once here.
		this.addMixIn(UserBean.class, UserBeanMixin.class);
		this.addMixIn(BaseBean.class, BaseBeanMixin.class);
		this.addMixIn(AbstractGroupBean.class, AbstractGroupMixin.class);
		this.addMixIn(BaseDocumentDataBean.class, BaseDocumentMixIn.class);
		this.addMixIn(ArchiveDocumentBean.class, ArchiveDocumentMixIn.class);
		this.addMixIn(CurrentDocumentBean.class, CurrentDocumentMixIn.class);
		this.addMixIn(ArchiveDocumentReferenceBean.class, ArchiveDocumentReferenceMixIn.class);
		this.addMixIn(DatabaseDocumentReferenceBean.class, DatabaseDocumentReferenceMixIn.class);
		this.addMixIn(DocumentReferenceBean.class, DocumentReferenceMixIn.class);
		this.addMixIn(DocumentQuery.class, DocumentQueryMixin.class);
		this.addMixIn(ArchiveDocumentQuery.class, ArchiveDocumentQueryMixIn.class);
		// ALWAYS writes every property, so a null value appears in the output as null instead of
		// being left out.
		this.setSerializationInclusion(JsonInclude.Include.ALWAYS);
		// Field detection is off and only public accessors are detected, so a property exists only
		// through a public getter, is-getter or setter. A private field with no public accessor is
		// neither written nor read.
		this.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.NONE);
		this.setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.PUBLIC_ONLY);
		this.setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.PUBLIC_ONLY);
		this.setVisibility(PropertyAccessor.SETTER, JsonAutoDetect.Visibility.PUBLIC_ONLY);
	}

}
