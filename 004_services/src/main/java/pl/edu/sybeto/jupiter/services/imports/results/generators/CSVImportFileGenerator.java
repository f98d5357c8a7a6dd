/*
 * Encodes an import's documents as a CSV report with the columns identifier, name, severity and
 * message, using the default CSV format.
 */
package pl.edu.sybeto.jupiter.services.imports.results.generators;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.exceptions.GeneralServiceException;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportResultFileType;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportedDocumentValidationResultBean;

/**
 * CSV type file generator.
 * 
 *
 */
@Component
public class CSVImportFileGenerator extends BaseImportFileGenerator {

    @Override
    protected ImportResultFileType getType() {
        return ImportResultFileType.CSV;
    }

    @Override
    protected byte[] getData(List<ImportedDocumentBean> importedDocuments) {
        // The writer is created without an explicit charset, so the text is encoded with the JVM
        // default charset.
        try (ByteArrayOutputStream out = new ByteArrayOutputStream(); CSVPrinter printer = new CSVPrinter(new OutputStreamWriter(out), CSVFormat.DEFAULT);) {
            for (ImportedDocumentBean document : importedDocuments) {
                // A document with no validation results gets one row with its overall severity and
                // an empty message. A document with results gets one row per result instead, so
                // two results give two rows and no summary row.
                if (document.getValidationResults().isEmpty()) {
                    printer.printRecord(printResult(document));
                }
                for (ImportedDocumentValidationResultBean result : document.getValidationResults()) {
                    printer.printRecord(printResultWithWalidationInformation(document, result));
                }
            }
            // The writer buffers its output, so it must be flushed before the byte array is read
            // or the last rows could be missing.
            printer.flush();
            return out.toByteArray();
        } catch (IOException e) {
            throw new GeneralServiceException(e);
        }
    }

    private List<String> printResultWithWalidationInformation(ImportedDocumentBean document, ImportedDocumentValidationResultBean resultBean) {
        return Arrays.asList(document.getIdentifier(), document.getName(), resultBean.getSeverity().name(), resultBean.getMessage());
    }

    private List<String> printResult(ImportedDocumentBean document) {
        // Requires a non-null overall validation severity; otherwise name() throws
        // NullPointerException.
        return Arrays.asList(document.getIdentifier(), document.getName(), document.getValidationSeverity().name(), "");
    }

}
