package pl.edu.sybeto.jupiter.integration.api;

import java.io.InputStream;
import java.util.List;
import java.util.Optional;

import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YRelation;

/**
 * Service responsible for document structure recovery from pdf file.
 */
public interface CermineTransformerService {

    /**
     * Transform the given content to the list of {@link YExportable} objects.
     *
     * @param content content to be analyzed
     * @return list of {@link YExportable} results.
     */
    List<YExportable> transform(InputStream content);

    /**
     * Returns empty when the reference string yields no relation, so callers must handle absence
     * rather than null.
     */
    Optional<YRelation> parseReference(String reference);

    /**
     * Builds an affiliation from free text; unlike parseReference the result is not wrapped in
     * Optional.
     */
    YAffiliation parseAffiliation(String source);

}
