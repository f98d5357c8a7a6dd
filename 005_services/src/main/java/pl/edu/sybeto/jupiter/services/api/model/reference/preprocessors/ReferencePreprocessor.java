package pl.edu.sybeto.jupiter.services.api.model.reference.preprocessors;

import pl.edu.sybeto.jupiter.services.api.model.reference.ReferencesInput;

/**
 * Reference text preprocessor interface
 * 
 */
public interface ReferencePreprocessor {

 /** Checks if this preprocessor implementation is applicable for given input.
  *
  * @param input reference text input
  * @return boolean value
  */
 boolean isApplicableFor(ReferencesInput input);

 /** Preprocess text data.
  *
  * @param source source data
  * @return Text data after conversion
  */
 String process(String source);
}
