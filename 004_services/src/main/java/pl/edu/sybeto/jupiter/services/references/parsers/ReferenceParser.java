/*
 * Contract for reference parsers: one method decides whether a parser handles a stream, given an
 * optional format and file name, and the other turns the stream into YRelation entries.
 */
package pl.edu.sybeto.jupiter.services.references.parsers;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.List;

import pl.edu.sybeto.jupiter.services.api.model.reference.ReferenceFormat;
import pl.edu.sybeto.model.bwmeta.y.YRelation;

public interface ReferenceParser {

    boolean isAplicable(BufferedInputStream stream, ReferenceFormat format, String filename) throws IOException;


    List<YRelation> parseReference(BufferedInputStream stream) throws IOException;
}
