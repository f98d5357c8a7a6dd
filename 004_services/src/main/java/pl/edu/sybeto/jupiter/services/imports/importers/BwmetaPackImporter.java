/*
 * Imports a ZIP pack of BWMeta metadata and attachments by streaming its entries once, in archive
 * order. Each file entry whose path matches the metadata pattern is parsed, and its elements are
 * stored as documents. Each entry matching the attachment pattern is stored as raw bytes under the
 * document id taken from its path. Directory entries and entries matching neither pattern are
 * skipped.
 */
package pl.edu.sybeto.jupiter.services.imports.importers;

import com.google.common.base.Charsets;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.imports.ImportFile;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportBean;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportType;
import pl.edu.sybeto.model.bwmeta.y.YExportable;

/**
 * BWMeta bundle importer.
 * 
 *
 */
@Component
public class BwmetaPackImporter extends BaseImporter {
    /**
     * Must match the whole entry name, in any letter case; group 1 is the document id, so
     * archive/doc1/content/pdf/file.pdf gives doc1.
     */
    private static final Pattern ATTACHMENT = Pattern.compile("archive/(.*)/content/(.*)/(.*)", Pattern.CASE_INSENSITIVE);
    /**
     * Matches XML files one directory below a metadata/bwmeta-... folder, such as
     * metadata/bwmeta-1.0/item.xml, in any letter case.
     */
    private static final Pattern BWMETA = Pattern.compile("metadata/bwmeta-.*/(.*).xml", Pattern.CASE_INSENSITIVE);

    @Override
    public ImportType getSupportedType() {
        return ImportType.BWMETA_ZIP_PACK;
    }

    @Override
    protected void parseFile(ImportBean importData, ImportFile file) throws IOException {
        file.getLazyInputStream().apply(input -> {
            // The cast requires the lazy stream to be a BufferedInputStream; any other type fails
            // with ClassCastException.
            BufferedInputStream bufferedInputStream = (BufferedInputStream)input;
            // Closing the ZipInputStream in try-with-resources also closes the wrapped input
            // stream.
            try (ZipInputStream zipInputStream = new ZipInputStream(bufferedInputStream);) {
                ZipEntry zipEntry = zipInputStream.getNextEntry();

                while (zipEntry != null) {
                    if (!zipEntry.isDirectory()) {
                        Matcher matcher = BWMETA.matcher(zipEntry.getName());
                        if (matcher.matches()) {
                            try (ByteArrayOutputStream baos = new ByteArrayOutputStream();) {
                                // ZipInputStream reports end of stream at the end of the current
                                // entry, so this copies only this entry's bytes.
                                IOUtils.copy(zipInputStream, baos);
                                byte[] zipData = baos.toByteArray();
                                String zipString = IOUtils.toString(zipData, Charsets.UTF_8.name());
                                List<YExportable> documents = deserializer.parse(zipString, zipEntry.getName());
                                documents.forEach(document -> super.storeDocument(importData, document));
                            }
                        }

                        Matcher attachmentMatcher = ATTACHMENT.matcher(zipEntry.getName());
                        if (attachmentMatcher.matches()) {
                            String documentId = attachmentMatcher.group(1);
                            // entry size may be unknown (-1) when reading a stream, so read until the entry ends
                            byte[] data = IOUtils.toByteArray(zipInputStream);

                            // The full entry path, not just its last segment, is stored as the
                            // attachment name.
                            super.storeAttachment(importData, documentId, zipEntry.getName(), data);
                        }
                    }
                    zipEntry = zipInputStream.getNextEntry();
                }

            }

            return null;
        });

    }

}
