/*
 * Parses bibliography references into lists of YRelation, either from text posted in the request
 * body or from a file uploaded earlier. Both endpoints wrap their input with the optional format
 * in a ReferencesInput and hand it to ReferenceParserService. The file endpoint first checks that
 * the upload's metadata exists, then reads the stored data through a lazy stream that is handed to
 * the parsing callback.
 */
package pl.edu.sybeto.jupiter.web.controllers;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import pl.edu.sybeto.jupiter.services.api.LazyStreamFunction;
import pl.edu.sybeto.jupiter.services.api.model.exceptions.GeneralServiceException;
import pl.edu.sybeto.jupiter.services.api.model.reference.ReferenceFormatUI;
import pl.edu.sybeto.jupiter.services.api.model.reference.ReferencesInput;
import pl.edu.sybeto.jupiter.services.api.reference.ReferenceParserService;
import pl.edu.sybeto.jupiter.web.util.FileUploadStorage;
import pl.edu.sybeto.jupiter.web.util.UploadedFile;
import pl.edu.sybeto.model.bwmeta.y.YRelation;

@RequestMapping("/bibliography")
@RestController
public class BibliographyController {

	@Autowired
	private ReferenceParserService referenceParserService;

	@Autowired
	private FileUploadStorage fileStorage;

	/**
	 * The whole request body is taken as the text to parse; when the format parameter is omitted
	 * it is null and passed on to ReferencesInput unchanged.
	 */
	@RequestMapping(value = "/parse", method = RequestMethod.POST)
	public ResponseEntity<List<YRelation>> parseBibliographyText(@RequestParam(required = false) ReferenceFormatUI format, @RequestBody String bibliographyText)
			throws IOException {

		ReferencesInput refsInput = new ReferencesInput(format, bibliographyText);

		List<YRelation> result = referenceParserService.parseReferences(refsInput);

		return ResponseEntity.ok(result);
	}

	@RequestMapping(value = "/parse/{fileId}", method = RequestMethod.GET)
	public ResponseEntity<List<YRelation>> parseBibliographyFile(
			@PathVariable String fileId, @RequestParam(required = false) ReferenceFormatUI format) throws IOException {

		UploadedFile file = fileStorage.fetchFile(fileId);
		// A missing upload fails with GeneralServiceException before any data is read.
		if (file == null) {
			throw new GeneralServiceException("Uploaded file with id: " + fileId + " doesn't exist");
		}

		// lazyFetchData returns a function that supplies the stored stream to a callback; whatever
		// the callback returns is what apply returns.
		LazyStreamFunction<List<YRelation>> lazyData = fileStorage.lazyFetchData(fileId);

		List<YRelation> result = lazyData.apply(stream -> {
			// The cast throws ClassCastException if the storage supplies any stream other than a
			// BufferedInputStream; the uploaded file name is passed along with the stream.
			ReferencesInput refsInput = new ReferencesInput(format, file.getFileName(), (BufferedInputStream) stream);

			// Parsing runs inside the callback, so it reads the stream while apply supplies it.
			return referenceParserService.parseReferences(refsInput);
		});

		return ResponseEntity.ok(result);
	}
}
