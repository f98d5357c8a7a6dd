/*
 * Holds one batch of reference data, either a text string or a buffered file stream with its file
 * name, together with its declared format, so parsers and preprocessors can read either kind
 * through one stream. Each constructor fixes the input type and turns a null format into UNKNOWN.
 * The setters can later replace the text, the name or the stream.
 */
package pl.edu.sybeto.jupiter.services.api.model.reference;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.springframework.lang.NonNull;

/**
 * Facade for reference text data
 * 
 *
 */
public class ReferencesInput {
    /**
     * Set only by the constructor chosen, and it decides which source getReferencesInputStream
     * returns.
     */
    private final ReferenceInputType inputType;

    @NonNull
    private final ReferenceFormat    format;

    private String                   refrencesText;

    private String                   fileName;

    private BufferedInputStream      fileInputStream;

    /**
     * Replacing null with UNKNOWN keeps the format field non-null, as its annotation asks.
     */
    private static ReferenceFormat safeFormat(ReferenceFormat requestFormat) {
        return requestFormat == null ? ReferenceFormatSafe.UNKNOWN : requestFormat;
    }

    public ReferencesInput(ReferenceFormat format, String refrencesText) {
        this.inputType = ReferenceInputType.TEXT;
        this.format = safeFormat(format);
        this.refrencesText = refrencesText;
    }

    public ReferencesInput(ReferenceFormat format, String fileName, BufferedInputStream fileInputStream) {
        this.inputType = ReferenceInputType.FILE;
        this.format = safeFormat(format);
        this.fileName = fileName;
        this.fileInputStream = fileInputStream;
    }

    public boolean isFileInput() {
        return this.inputType == ReferenceInputType.FILE;
    }

    public boolean isTextInput() {
        return this.inputType == ReferenceInputType.TEXT;
    }

    /**
     * File input returns the same stored stream on every call, so reads advance it. Text input
     * builds a new stream from the current text on each call.
     */
    public InputStream getReferencesInputStream() {
        return isFileInput() ? fileInputStream : getTextInputStream();
    }

    public ReferenceFormat getFormat() {
        return format;
    }

    public ReferenceInputType getInputType() {
        return inputType;
    }

    public String getRefrencesText() {
        return refrencesText;
    }

    public void setRefrencesText(String refrencesText) {
        this.refrencesText = refrencesText;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public BufferedInputStream getFileInputStream() {
        return fileInputStream;
    }

    public void setFileInputStream(BufferedInputStream fileInputStream) {
        this.fileInputStream = fileInputStream;
    }

    /**
     * Encodes the text with the platform default charset.
     */
    private InputStream getTextInputStream() {
        return new BufferedInputStream(new ByteArrayInputStream(this.refrencesText.getBytes()));
    }

    @Override
    public String toString() {
        // The stream is left out, and the text is printed in full.
        final StringBuffer sb = new StringBuffer("ReferencesInput{");
        sb.append("inputType=").append(inputType);
        sb.append(", format=").append(format);
        sb.append(", refrencesText='").append(refrencesText).append('\'');
        sb.append(", fileName='").append(fileName).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
