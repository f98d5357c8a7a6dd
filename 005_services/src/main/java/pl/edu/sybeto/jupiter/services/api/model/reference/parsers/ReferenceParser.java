package pl.edu.sybeto.jupiter.services.api.model.reference.parsers;

import java.io.IOException;
import java.util.List;

import org.springframework.lang.NonNull;

import pl.edu.sybeto.jupiter.services.api.model.reference.ReferenceFormat;
import pl.edu.sybeto.jupiter.services.api.model.reference.ReferencesInput;
import pl.edu.sybeto.model.bwmeta.y.YRelation;

/**
 * Reference text parser interface
 *
 */
public interface ReferenceParser {

     /**
      *  Checks if this parser implementation can parse the input.
      * @param input reference text facade to check
      * @return true if this parser implementation would be able to parse this input
      */
     boolean isApplicableByInput(@NonNull ReferencesInput input);

     /**
      *  Checks if this parser implementation can parse text in given format.
      * @param format the reference text format requested
      * @return true if this parser implementation can parse text in given format
      */
     boolean isApplicableByFormat(@NonNull ReferenceFormat format);

     /**
      * Parses {@link ReferencesInput#isTextInput text reference input} or {@link ReferencesInput#isFileInput file reference input} as references list.
      * @param referencesInput text reference string (with format declaration) or file reference (with format declaration) to parse references from
      * @return list of references parsed
      * @throws IOException if there are any issues in file parsing process
      */
     List<YRelation> parseReferences(@NonNull ReferencesInput referencesInput) throws IOException;
}
