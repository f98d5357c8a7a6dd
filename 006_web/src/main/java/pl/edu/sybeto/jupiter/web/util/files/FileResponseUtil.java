/*
 * Writes a FileData to a servlet response, either as the whole file with status 200 or as the
 * first byte range of a Range header with status 206. handleResponse checks the range, fills in
 * the headers and status, and then copies bytes from getInputStream. getInputStream parses the
 * same Range value again and cuts the content to match. Both methods must get the same range
 * string and total length, or the Content-Length and Content-Range headers will not match the
 * bytes sent. A null file gets a plain-text 404 entity instead of a direct write.
 */
package pl.edu.sybeto.jupiter.web.util.files;

import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRange;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.Assert;

public interface FileResponseUtil {
    /**
     * Returns null whenever it has written to the response itself, on success or on 416; only the
     * null-file case returns an entity for the framework to send.
     */
    static ResponseEntity<byte[]> handleResponse(FileData data,
                                                 HttpServletRequest request,
                                                 HttpServletResponse response) throws IOException, UnsupportedEncodingException {

        if (data != null) {
            HttpHeaders headers = new HttpHeaders();

            String range = request.getHeader("Range");
            long totalLength = data.getTotalLength();

            // The full length is the default and is replaced below when a range applies.
            headers.setContentLength(totalLength);
            // A range sends only its own bytes, so the length and the range sent are those of the range.
            if (StringUtils.isNotBlank(range)) {
                try {
                    // For "bytes=100-199" on a 1000-byte file, the start is 100 and the end is
                    // 199, which gives Content-Length 100 and Content-Range "bytes 100-199/1000".
                    HttpRange first = HttpRange.parseRanges(range).get(0);
                    // Assert.isTrue throws IllegalArgumentException, so a start at or past the
                    // length falls into the same 416 branch as a parse error.
                    Assert.isTrue(first.getRangeStart(totalLength) < totalLength, "Range starts past the end of the file");
                    headers.setContentLength(first.getRangeEnd(totalLength) - first.getRangeStart(totalLength) + 1);
                    headers.set(HttpHeaders.CONTENT_RANGE, "bytes " + first.getRangeStart(totalLength) + "-" + first.getRangeEnd(totalLength) + "/" + totalLength);
                } catch (IllegalArgumentException e) {
                    // An unparsable range, or one past the end, is answered 416 with the file's length.
                    response.addHeader(HttpHeaders.CONTENT_RANGE, "bytes */" + totalLength);
                    response.sendError(HttpStatus.REQUESTED_RANGE_NOT_SATISFIABLE.value());
                    return null;
                }
            }
            headers.add(HttpHeaders.ACCEPT_RANGES, "bytes");
            // getTime is called directly, so the file must supply a modification date.
            headers.setLastModified(data.getLastModified().getTime());
            // The filename is encoded as UTF-8 in the disposition so that non-ASCII names keep
            // their characters, and "inline" lets the browser show the file.
            headers.setContentDisposition(ContentDisposition.builder("inline").filename(data.getFileName(), StandardCharsets.UTF_8).build());
            if (!MediaType.ALL.equals(data.getContentType())) {
                headers.setContentType(data.getContentType());
            }

            headers.set("Range", range);
            // toSingleValueMap keeps the first value for each header name, which is enough because
            // each header is set once here.
            for (Map.Entry<String, String> entry : headers.toSingleValueMap().entrySet()) {
                response.addHeader(entry.getKey(), entry.getValue());
            }

            // Any non-blank Range header that got here is satisfiable and yields 206.
            HttpStatus status = StringUtils.isNotBlank(range) ? HttpStatus.PARTIAL_CONTENT : HttpStatus.OK;
            response.setStatus(status.value());
            // The body is written straight to the servlet response, so no entity is returned.
            try (OutputStream os = response.getOutputStream(); InputStream is = getInputStream(data, range, totalLength)) {
                IOUtils.copy(is, os);
            }

            return null;
        }

        String msg = "ERROR: problem fething file.";
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.TEXT_PLAIN);
        // getBytes takes no charset here, so the body uses the platform default encoding.
        return new ResponseEntity<>(msg.getBytes(), headers, HttpStatus.NOT_FOUND);
    }

    /**
     * With no range, returns a stream over the whole array. Otherwise it skips to the range start
     * and caps the stream at the range length, for example skipping 100 bytes and keeping 100 for
     * "bytes=100-199".
     */
    static InputStream getInputStream(FileData data, String range, long totalLength) throws IOException {
        InputStream is = new ByteArrayInputStream(data.getData());

        if (StringUtils.isBlank(range)) {
            return is;
        }

        // Only the first requested range is served.
        List<HttpRange> ranges = HttpRange.parseRanges(range);
        long skip = ranges.get(0).getRangeStart(totalLength);
        long endRange = ranges.get(0).getRangeEnd(totalLength);
        IOUtils.skip(is, skip);
        return ByteStreams.limit(is, endRange - skip + 1);
    }
}
