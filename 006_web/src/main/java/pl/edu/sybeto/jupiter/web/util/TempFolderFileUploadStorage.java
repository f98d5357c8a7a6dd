/*
 * Stores uploads as files named by random UUIDs under an uploads folder of the JVM temp directory,
 * with their metadata kept in an in-memory cache. The cache entry governs the file's life: when it
 * expires or is invalidated, the removal listener deletes the file. Data reads go straight to disk
 * by id.
 */
package pl.edu.sybeto.jupiter.web.util;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.apache.commons.io.FileUtils;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

import pl.edu.sybeto.jupiter.services.api.LazyStreamFunction;

/**
 * {@link FileUploadStorage} implementation that used temporary operating system directory for storage uploaded data. It
 * stores file in temporary system directory in specific sub{@value #SUB_DIRECTORY}.
 * 
 * 
 */
@Component
public class TempFolderFileUploadStorage implements FileUploadStorage {

	private static final String SUB_DIRECTORY = "/uploads/";

	/**
	 * Entries expire 30 minutes after last access; Guava runs expiry during later cache
	 * operations, so the file is deleted then rather than on a timer.
	 */
	private Cache<String, UploadedFile> uploadedFileCache = CacheBuilder.newBuilder()

	.expireAfterAccess(30, TimeUnit.MINUTES)

	.removalListener(notification -> {
		String key = (String) notification.getKey();
		File file = buildTarget(key);

		if (file.exists()) {
			file.delete();
		}
	})

	.build();

	@Override
	public String store(MultipartFile file) throws IOException {
		String fileId = UUID.randomUUID().toString();

		File targetFile = buildTarget(fileId);
		FileUtils.writeByteArrayToFile(targetFile, file.getBytes());
		// Files still present when the JVM exits normally are deleted.
		targetFile.deleteOnExit();

		UploadedFile uploadedFile = new UploadedFile();
		uploadedFile.setId(fileId);
		uploadedFile.setFileName(file.getOriginalFilename());
		// parseMediaType throws for a missing or malformed content type.
		uploadedFile.setContentType(MediaType.parseMediaType(file.getContentType()));
		uploadedFile.setLength(file.getSize());
		uploadedFile.setUploadDate(new Date());

		uploadedFileCache.put(fileId, uploadedFile);

		return fileId;
	}

	private File buildTarget(String fileId) {
		return new File(getMainDirectory(), fileId);
	}

	@Override
	public UploadedFile fetchFile(String fileId) {
		return uploadedFileCache.getIfPresent(fileId);
	}

	@Override
	public byte[] fetchData(String fileId) throws IOException {
		// Reads the file without consulting the cache, so data stays readable as long as the file
		// exists.
		File file = buildTarget(fileId);
		return FileUtils.readFileToByteArray(file);
	}

	@Override
	public <O> LazyStreamFunction<O> lazyFetchData(final String fileId) throws IOException {

		// The file is opened only when the returned function is applied, and closed when the
		// consumer returns.
		return function -> {
			File file = buildTarget(fileId);

			try (InputStream fileInputStream = new BufferedInputStream(FileUtils.openInputStream(file))) {
				return function.apply(fileInputStream);
			}
		};
	}

	@Override
	public boolean removeFile(String fileId) {
		// Reports whether metadata was cached; invalidate triggers the removal listener, which
		// deletes the file.
		boolean result = uploadedFileCache.getIfPresent(fileId) != null;
		uploadedFileCache.invalidate(fileId);
		return result;
	}

	private File getMainDirectory() {
		String tmpDir = System.getProperty("java.io.tmpdir");
		return new File(tmpDir, SUB_DIRECTORY);
	}

	/**
	 * Creates the upload directory, with its parents, once after construction.
	 */
	@PostConstruct
	public void mkdir() {
		getMainDirectory().mkdirs();
	}
}
