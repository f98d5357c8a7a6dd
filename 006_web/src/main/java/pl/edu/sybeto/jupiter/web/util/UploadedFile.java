package pl.edu.sybeto.jupiter.web.util;

import java.util.Date;

import org.springframework.http.MediaType;

/**
 * Description of a file kept by a {@link FileUploadStorage}: its id there, the name and media type
 * it was uploaded with, its length and when it was uploaded.
 */
public class UploadedFile {

	/**
	 * Set by the storage that keeps the file.
	 */
	private String id;

	private String fileName;

	/**
	 * A parsed MediaType, not a string, as AttachmentData also keeps it.
	 */
	private MediaType contentType;

	private long length;

	private Date uploadDate;

	public void setId(String id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public MediaType getContentType() {
		return contentType;
	}

	public void setContentType(MediaType contentType) {
		this.contentType = contentType;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public Date getUploadDate() {
		return uploadDate;
	}

	public void setUploadDate(Date uploadDate) {
		this.uploadDate = uploadDate;
	}
}
