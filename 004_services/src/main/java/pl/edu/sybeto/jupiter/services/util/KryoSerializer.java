/*
 * Serializes objects to byte arrays and back with Kryo, using a separate Kryo instance per thread.
 * Each instance registers YElement first and then every type found in the bwmeta y package in
 * sorted name order. Because of this, the registration ids are the same for all threads and runs
 * that see the same classes. Reads therefore depend on bytes written with that same registration.
 */
package pl.edu.sybeto.jupiter.services.util;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.FastInput;
import com.esotericsoftware.kryo.io.FastOutput;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.io.ByteArrayOutputStream;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.ClassUtils;
import org.reflections.Reflections;
import org.reflections.scanners.SubTypesScanner;
import org.reflections.scanners.TypeElementsScanner;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.model.bwmeta.y.YElement;

@Component
public class KryoSerializer {
    /**
     * Wraps ClassNotFoundException in an unchecked exception so it can be called inside a stream
     * lambda.
     */
    private static Class<?> getClass(String className) {
        try {
            return ClassUtils.getClass(className);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only type names are collected, and SubTypesScanner(false) keeps types that directly extend
     * Object.
     */
    private static final Reflections REFLECTIONS = new Reflections(
            "pl.edu.sybeto.model.bwmeta.y",
            new TypeElementsScanner().includeFields(false).includeAnnotations(false).includeMethods(false),
            new SubTypesScanner(false)
    );
    private static final ThreadLocal<Kryo> KRYO = new ThreadLocal<Kryo>() {
        @Override
        protected Kryo initialValue() {
            Kryo kryo = new Kryo();
            // pre-register YElement
            kryo.register(YElement.class);
            // register in sorted order so that registration ids are stable
            SortedSet<String> types = new TreeSet<>(REFLECTIONS.getAllTypes());
            types.stream().map(className -> KryoSerializer.getClass(className)).forEach(kryo::register);
            // With reference tracking off, an object reached twice is written twice.
            kryo.setReferences(false);
            kryo.setCopyReferences(false);
            return kryo;
        }
    };

    public byte[] writeObject(Object input) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Closing the output flushes its buffer into the stream, and that must happen before
        // toByteArray is called.
        try (Output output = new FastOutput(outputStream)) {
            KRYO.get().writeObject(output, input);
        }
        return outputStream.toByteArray();
    }

    public <T> T readObject(byte[] inputBytes, Class<T> outputClass) {
        try (Input input = new FastInput(inputBytes)) {
            return KRYO.get().readObject(input, outputClass);
        }
    }
}
