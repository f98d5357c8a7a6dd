// Stand-in for the library platform's MetadataWriter (outside code, not served anywhere):
// writes metadata objects in a format.
package pl.edu.sybeto.model.transformers;

public interface MetadataWriter<T> {

    /** The object in the writer's format; hints may tune the writing and may be ignored. */
    String write(T object, Object... hints);
}
