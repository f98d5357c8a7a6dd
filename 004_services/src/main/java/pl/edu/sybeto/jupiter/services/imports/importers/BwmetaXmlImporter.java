/*
 * Imports a single BWMeta XML file: the whole stream is read into memory as UTF-8 text, parsed
 * into BWMeta objects, and each object is passed to the base importer's storeDocument.
 */
package pl.edu.sybeto.jupiter.services.imports.importers;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.imports.ImportFile;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportType;
import pl.edu.sybeto.model.bwmeta.y.YExportable;

/**
 * BWMeta XML importer.
 * 
 *
 */
@Component
public class BwmetaXmlImporter extends BaseImporter {
    @Override
    public ImportType getSupportedType() {
        return ImportType.BWMETA_XML;
    }

    @Override
    protected void parseFile(ImportBean importData, ImportFile file) throws IOException {
        file.getLazyInputStream().apply(is -> {
            // Requires the lazy stream to be a BufferedInputStream; any other type fails with
            // ClassCastException.
            BufferedInputStream bis = (BufferedInputStream)is;

            String fileData = IOUtils.toString(bis, StandardCharsets.UTF_8);

            // The uploaded file's name is passed to the parser along with the text.
            List<YExportable> elements = this.deserializer.parse(fileData, file.getFileName());
            elements.forEach(e -> super.storeDocument(importData, e));
            return null;
        });
    }

}
