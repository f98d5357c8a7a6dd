/*
 * Accepts one multipart file in the request parameter named file, hands it to the upload storage
 * and returns the storage's string result as the response body.
 */
package pl.edu.sybeto.jupiter.web.controllers;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

import pl.edu.sybeto.jupiter.web.util.FileUploadStorage;

@RestController
@RequestMapping(value = "/upload")
public class UploadController {

    @Autowired
    private FileUploadStorage fileStorage;

    /**
     * The produces setting marks the response as UTF-8 JSON; the string from store is sent as it
     * is.
     */
    @RequestMapping(method = RequestMethod.POST, produces = "application/json; charset=UTF-8")
    @ResponseBody
    public String handleFileUpload(@RequestParam MultipartFile file) throws IllegalStateException, IOException {
            return fileStorage.store(file);
    }

}
