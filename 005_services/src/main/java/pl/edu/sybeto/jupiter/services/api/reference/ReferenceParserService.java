/*
 * Declares one operation that turns a references input into a list of YRelation values, with
 * reading failures raised as IOException.
 */
package pl.edu.sybeto.jupiter.services.api.reference;

import java.io.IOException;
import java.util.List;

import pl.edu.sybeto.jupiter.services.api.model.reference.ReferencesInput;
import pl.edu.sybeto.model.bwmeta.y.YRelation;

/**
 * Parses bibliographies into references.
 */
public interface ReferenceParserService {

    List<YRelation> parseReferences(ReferencesInput refsInput) throws IOException;

}
