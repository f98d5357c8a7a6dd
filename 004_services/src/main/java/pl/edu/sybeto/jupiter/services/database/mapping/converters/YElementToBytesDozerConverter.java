/*
 * Converts a YElement to bytes and back by delegating to the injected KryoSerializer; it matches
 * the YElement-to-byte[] mappings that the archive-document converter requests from the mapper.
 */
package pl.edu.sybeto.jupiter.services.database.mapping.converters;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.util.KryoSerializer;
import pl.edu.sybeto.model.bwmeta.y.YElement;

@Component
public class YElementToBytesDozerConverter extends JupiterDozerConverter<YElement, byte[]> {
    @Autowired
    private KryoSerializer serializer;

    protected YElementToBytesDozerConverter() {
        super(YElement.class, byte[].class);
    }
    
    @Override
    public byte[] convertTo(YElement source, byte[] destination) {
        return serializer.writeObject(source);
    }

    @Override
    public YElement convertFrom(byte[] source, YElement destination) {
        return serializer.readObject(source, YElement.class);
    }
}
