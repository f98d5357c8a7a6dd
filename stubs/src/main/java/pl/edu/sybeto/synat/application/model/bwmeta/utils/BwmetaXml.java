// Part of the stand-ins for the library platform's BWMeta writer and reader (outside code, not
// served anywhere): Y model objects as XML and back, done by Jackson's XML mapper on the fields.
package pl.edu.sybeto.synat.application.model.bwmeta.utils;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.fasterxml.jackson.dataformat.xml.ser.ToXmlGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import pl.edu.sybeto.model.bwmeta.y.YContentDirectory;
import pl.edu.sybeto.model.bwmeta.y.YContentEntry;
import pl.edu.sybeto.model.bwmeta.y.YContentFile;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YRichText;
import pl.edu.sybeto.model.transformers.TransformationException;

public final class BwmetaXml {

    private static final XmlMapper MAPPER = createMapper();

    private BwmetaXml() {
    }

    private static XmlMapper createMapper() {
        XmlMapper mapper = new XmlMapper();
        mapper.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE);
        mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        // an empty list is left out, and the object's own empty list stays when it is read
        mapper.configOverride(List.class).setInclude(JsonInclude.Value.construct(JsonInclude.Include.NON_EMPTY, null));
        mapper.addMixIn(YContentEntry.class, ContentEntryMixIn.class);
        mapper.addMixIn(YRichText.Part.class, PartMixIn.class);
        mapper.enable(ToXmlGenerator.Feature.WRITE_XML_DECLARATION);
        return mapper;
    }

    public static String write(Collection<YExportable> objects) {
        Bwmeta document = new Bwmeta();
        for (YExportable object : objects) {
            document.elements.add((YElement) object);
        }
        try {
            return MAPPER.writeValueAsString(document);
        } catch (JsonProcessingException e) {
            throw new TransformationException(e, "Cannot write BWMeta of {}", objects);
        }
    }

    public static List<YExportable> read(String xml, String source) {
        try {
            return new ArrayList<>(MAPPER.readValue(xml, Bwmeta.class).elements);
        } catch (JsonProcessingException e) {
            throw new TransformationException(e, "Cannot read BWMeta from {}", source);
        }
    }

    @JacksonXmlRootElement(localName = "bwmeta")
    static final class Bwmeta {

        @JacksonXmlProperty(isAttribute = true)
        private String version = "2.2";

        @JacksonXmlElementWrapper(useWrapping = false)
        @JacksonXmlProperty(localName = "element")
        private List<YElement> elements = new ArrayList<>();
    }

    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "entry-type")
    @JsonSubTypes({ @JsonSubTypes.Type(value = YContentFile.class, name = "file"),
            @JsonSubTypes.Type(value = YContentDirectory.class, name = "directory") })
    interface ContentEntryMixIn {
    }

    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "part-type")
    @JsonSubTypes({ @JsonSubTypes.Type(value = YRichText.Leaf.class, name = "leaf"),
            @JsonSubTypes.Type(value = YRichText.Node.class, name = "node") })
    interface PartMixIn {
    }
}
