package pl.edu.sybeto.jupiter.web.util;

import java.io.IOException;

import org.springframework.web.multipart.MultipartFile;

import pl.edu.sybeto.jupiter.services.api.LazyStreamFunction;

/**
 * Storage of uploaded files.
 * 
 * 
 */
public interface FileUploadStorage {

	/**
	 * Store uploaded file.
	 * 
	 * @param file
	 * @return id of stored file
	 * @throws IOException
	 */
	public String store(MultipartFile file) throws IOException;

	/**
	 * Gets uploaded file represented as {@link UploadedFile} object.
	 * 
	 * @param fileId
	 * @return {@link UploadedFile} if exists in storage, null otherwise
	 */
	public UploadedFile fetchFile(String fileId);

	/**
	 * Gets data of uploaded files. Data is fetched immediately.
	 * 
	 * @param fileId
	 * @return data of the uploaded file
	 * @throws IOException
	 *             if data can't be read
	 */
	public byte[] fetchData(String fileId) throws IOException;

	/**
	 * Fetches and applies data of uploaded files in lazy manner. Data is fetched only in operation which needs it.
	 * Ability of fetching only while data are really needed enables for customized load and freeing data in appropriate
	 * moment of process.
	 * 
	 * @param fileId
	 * @return function applied lazy and prepared consumer
	 * @throws IOException
	 */
	public <O> LazyStreamFunction<O> lazyFetchData(String fileId) throws IOException;

	/**
	 * Removes uploaded file.
	 * 
	 * @param fileId
	 * @return true if file was in storage and now is removed, false otherwise
	 */
	public boolean removeFile(String fileId);
}
