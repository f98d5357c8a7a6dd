/*
 * ObjectMapper set up for YElement trees. It registers a mixin for each Y model type, so Jackson
 * annotations such as ignores, named setters, creators, converters and polymorphic type info apply
 * without changing the model classes. Null properties are still written, and properties are found
 * only through public getters, is-getters and setters, never through fields. As a full
 * ObjectMapper it is used as is for both reading and writing.
 */
package pl.edu.sybeto.jupiter.rest.client.json.mappers;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;

import pl.edu.sybeto.jupiter.rest.client.json.mixins.y.AbstractElementInfoMixIn;
import pl.edu.sybeto.jupiter.rest.client.json.mixins.y.AbstractNDAMixIn;
import pl.edu.sybeto.jupiter.rest.client.json.mixins.y.PartMixIn;
import pl.edu.sybeto.jupiter.rest.client.json.mixins.y.YAffiliationMixIn;
import pl.edu.sybeto.jupiter.rest.client.json.mixins.y.YAttributeMixIn;
import pl.edu.sybeto.jupiter.rest.client.json.mixins.y.YContentEntryMixIn;
import pl.edu.sybeto.jupiter.rest.client.json.mixins.y.YContentFileMixIn;
import pl.edu.sybeto.jupiter.rest.client.json.mixins.y.YDateMixIn;
import pl.edu.sybeto.jupiter.rest.client.json.mixins.y.YDescriptionSerializationMixIn;
import pl.edu.sybeto.jupiter.rest.client.json.mixins.y.YElementMixIn;
import pl.edu.sybeto.jupiter.rest.client.json.mixins.y.YLanguageMixIn;
import pl.edu.sybeto.jupiter.rest.client.json.mixins.y.YNameSerializationMixIn;
import pl.edu.sybeto.jupiter.rest.client.json.mixins.y.YRichTextSerializingMixin;
import pl.edu.sybeto.jupiter.rest.client.json.mixins.y.YStructureMixIn;
import pl.edu.sybeto.jupiter.rest.client.json.mixins.y.YTagListMixIn;
import pl.edu.sybeto.jupiter.rest.client.json.mixins.y.YTypedStringMixIn;
import pl.edu.sybeto.model.bwmeta.y.AbstractElementInfo;
import pl.edu.sybeto.model.bwmeta.y.AbstractNDA;
import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YAttribute;
import pl.edu.sybeto.model.bwmeta.y.YContentEntry;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YDescription;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YRichText;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.model.bwmeta.y.YTagList;
import pl.edu.sybeto.model.bwmeta.y.YTypedString;

/**
 * Reference ObjectMapper implementation and object serialization
 * configuration for {@link YElement} representation.
 *
 */
public class YElementObjectMapper extends ObjectMapper {

    /**
     * ObjectMapper is Serializable, so the subclass declares its own version id.
     */
    private static final long serialVersionUID = 9138114180069458333L;

    public YElementObjectMapper() {
        super();

        // add mixins
        addMixIn(AbstractNDA.class, AbstractNDAMixIn.class);
        // The serialization mixin adds the converter that gives a blank description type the value
        // "canonical", on top of the creator and getText rule from YDescriptionMixIn.
        addMixIn(YDescription.class, YDescriptionSerializationMixIn.class);
        addMixIn(YAttribute.class, YAttributeMixIn.class);
        // With this mixin, rich text is written as its string form only, and on read it is cut
        // down to the plain text of its first part.
        addMixIn(YRichText.class, YRichTextSerializingMixin.class);
        addMixIn(YLanguage.class, YLanguageMixIn.class);
        addMixIn(YTypedString.class, YTypedStringMixIn.class);
        addMixIn(YRichText.Part.class, PartMixIn.class);
        // Names get the same blank-type-to-"canonical" rule on write, plus the YNameMixIn ignores
        // and setter.
        addMixIn(YName.class, YNameSerializationMixIn.class);
        addMixIn(YTagList.class, YTagListMixIn.class);
        addMixIn(YDate.class, YDateMixIn.class);
        addMixIn(YStructure.class, YStructureMixIn.class);
        addMixIn(YAffiliation.class, YAffiliationMixIn.class);
        addMixIn(YContentEntry.class, YContentEntryMixIn.class);
        // Files get their own mixin, which keeps the content-entry type property and also hides
        // getOneLanguage.
        addMixIn(YContentFile.class, YContentFileMixIn.class);
        addMixIn(AbstractElementInfo.class, AbstractElementInfoMixIn.class);
        // Every YElement written by this mapper first goes through YElementConverter, which
        // changes the element itself.
        addMixIn(YElement.class, YElementMixIn.class);
        
        // set general configuration
        setSerializationInclusion(JsonInclude.Include.ALWAYS);

        // do not serialize fields, only public accessors
        setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.NONE);
        // Because only public accessors count, derived public getters would be written unless a
        // mixin marks them with JsonIgnore.
        setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.PUBLIC_ONLY);
        setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.PUBLIC_ONLY);
        setVisibility(PropertyAccessor.SETTER, JsonAutoDetect.Visibility.PUBLIC_ONLY);
    }

}
