/*
 * Adapts a CERMINE transformer bean to the integration API: a PDF stream is turned into exportable
 * metadata elements, reference text is parsed into a BibEntry and converted to an optional
 * relation by the injected EntryTransformer, and affiliation text is parsed and converted by an
 * AffiliationEntryTransformer.
 */
package pl.edu.sybeto.jupiter.integration.services;

import java.io.InputStream;
import java.util.List;
import java.util.Optional;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.jupiter.integration.api.CermineTransformerService;
import pl.edu.sybeto.jupiter.integration.api.util.EntryTransformer;
import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YRelation;
import pl.edu.sybeto.synat.application.model.bibentry.BibEntry;
import pl.edu.sybeto.synat.logic.affiliation.transformer.AffiliationEntryTransformer;
import pl.edu.sybeto.synat.logic.services.cermine.transform.CermineTransformer;

/**
 * Cermine integration with Infona.
 */
@Service
public class SynatCermineTransformerService implements CermineTransformerService {

    @Resource(name = "synatCermineTransformer")
    private CermineTransformer                cermineService;

    @Autowired
    private EntryTransformer entryTransformer;

    /**
     * Created directly with new, not injected, so each service instance has its own transformer.
     */
    private final AffiliationEntryTransformer affiliationTransformer = new AffiliationEntryTransformer();

    /**
     * Passes the stream straight to the CERMINE bean.
     */
    public List<YExportable> transform(InputStream pdfInputStream) {
        return cermineService.transform(pdfInputStream);
    }

    public Optional<YRelation> parseReference(String referenceText) {
        // Parsing and conversion are separate steps; the Optional comes from the EntryTransformer,
        // not from the parser.
        BibEntry entry = cermineService.parseReference(referenceText);
        return entryTransformer.transformReference(entry);
    }

    public YAffiliation parseAffiliation(String affiliationText) {
        // The parsed affiliation is passed straight to the local transformer.
        return affiliationTransformer.transform(cermineService.parseAffiliation(affiliationText));
    }

}
