/*
 * Contract for turning an ancestor within a given dataset into a document identifier string.
 */
package pl.edu.sybeto.jupiter.services.util.ancestors;

import pl.edu.sybeto.model.bwmeta.y.YAncestor;

public interface AncestorIdResolver {
    String resolve(YAncestor ancestor, String dataset);
}
