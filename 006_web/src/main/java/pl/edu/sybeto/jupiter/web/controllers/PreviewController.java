/*
 * Lets an editor preview an unsaved document on the external portal. generateLink stores the
 * submitted element in an in-memory cache under a random token and returns the portal preview URL
 * with that token. The portal then calls back with the token to read the element and its
 * attachment content. Both caches expire entries after the configured time without access and are
 * built in init, so no endpoint can work before Spring has called it.
 */
package pl.edu.sybeto.jupiter.web.controllers;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.user.JupiterUserService;
import pl.edu.sybeto.jupiter.services.api.user.security.Authenticated;
import pl.edu.sybeto.jupiter.web.util.AncestorsHelper;
import pl.edu.sybeto.jupiter.web.util.AttachmentHelper;
import pl.edu.sybeto.jupiter.web.util.files.AttachmentFileData;
import pl.edu.sybeto.jupiter.web.util.files.FileResponseUtil;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.synat.logic.model.utils.YModelUtils;

@RestController
@RequestMapping(value = "/preview")
public class PreviewController {

	@Value("${jupiter.infona.portal.url}")
	private String infonaUrl;

	/**
	 * Minutes without access after which an entry is dropped; applied to both caches.
	 */
	@Value("${jupiter.preview.token.expirationMinutes}")
	private long tokenExpiration;

	@Autowired
	private AncestorsHelper ancestorsHelper;

	@Autowired
	private AttachmentHelper attachmentHelper;

	@Autowired
	private JupiterUserService userService;

	// Preview elements keyed by token, dropped after a period without access
	private Cache<String, YElement> elementStorage;

	// Tokens keyed by document and user
	private Cache<String, String> tokenStorage;

	/**
	 * One generator shared by all requests supplies the token randomness.
	 */
	private final SecureRandom random = new SecureRandom();

	/**
	 * Runs after field injection, which is why the caches are built here rather than in field
	 * initialisers, where tokenExpiration would still be zero.
	 */
	@PostConstruct
	private void init() {
		elementStorage = CacheBuilder.newBuilder().expireAfterAccess(tokenExpiration, TimeUnit.MINUTES).build();
		tokenStorage = CacheBuilder.newBuilder().expireAfterAccess(tokenExpiration, TimeUnit.MINUTES).build();
	}

	@RequestMapping(method = RequestMethod.POST, path = "/current/link")
	public Map<String, String> generateLink(@RequestBody CurrentDocumentBean document) {
		// The user id is part of the token key, so two users previewing the same document get
		// separate tokens and separate stored elements.
		long userId = userService.getCurrentUser().getId();
		YElement yElement = document.getyElement();

		YStructure structure = YModelUtils.getDefaultStructure(yElement);
		// Ancestors are replaced with the helper's rebuilt list only when the default structure
		// already lists at least one.
		if (structure.getAncestors().size() >= 1) {
			structure.setAncestors(ancestorsHelper.buildAncestors(structure));
		}

		String token = generateToken(yElement.getId(), userId);
		YElement storedElement = elementStorage.getIfPresent(token);
		// A repeated request for an edited document replaces the stored element under the same
		// token, so the portal link stays valid while its content refreshes.
		if (storedElement == null || isElementChanged(yElement, storedElement)) {
			elementStorage.put(token, yElement);
		}
		return ImmutableMap.<String, String> builder().put("url", infonaUrl + "/preview").put("token", token).build();
	}

	private boolean isElementChanged(YElement yElement, YElement storedElement) {
		return storedElement.hashCode() != yElement.hashCode();
	}

	// Same document and user yield the same token until it expires
	private String generateToken(String id, Long userId) {
		String key = id + "/" + userId;
		// Locking on the cache makes the read and the put one step, so two concurrent requests for
		// the same key cannot each create a different token.
		synchronized (tokenStorage) {
			String token = tokenStorage.getIfPresent(key);
			if (token == null) {
				// 160 random bits in base 32 give at most 32 digits after the prefix, since each
				// base-32 digit carries 5 bits.
				token = "previewID_" + new BigInteger(160, random).toString(32);
				tokenStorage.put(key, token);
			}
			return token;
		}
	}

	@RequestMapping(method = RequestMethod.POST, path = "/orginal/link")
	public Map<String, String> generateOrginalLink() {
		// Returns only the portal's resource base URL; nothing is stored.
		return ImmutableMap.<String, String> builder().put("url", infonaUrl + "/resource/").build();
	}

	/**
	 * The {token:.+} pattern keeps any dots in the token, which Spring would otherwise cut off as
	 * a file extension.
	 */
	@RequestMapping(method = RequestMethod.GET, path = "/document/{token:.+}")
	@Authenticated
	public YElement getYElement(@PathVariable String token) {
		// Gives null for an unknown or expired token; a successful read also restarts that entry's
		// expiry.
		return elementStorage.getIfPresent(token);
	}

	@RequestMapping(method = RequestMethod.GET, path = "/document/{token:.+}/content/{location:.+}")
	@Authenticated
	public ResponseEntity<byte[]> getContent(HttpServletRequest request, HttpServletResponse response,
			@PathVariable String token, @PathVariable String location)
			throws UnsupportedEncodingException, IOException {
		// An expired or unknown token gives no element, and so no content.
		YElement yElement = elementStorage.getIfPresent(token);
		if (yElement == null) {
			return ResponseEntity.notFound().build();
		}
		// The attachment is resolved from the stored element's id and the location in the path,
		// never from an id the client sends.
		return FileResponseUtil.handleResponse(
				new AttachmentFileData(attachmentHelper.resolveContentData(yElement.getId(), location)), request,
				response);
	}
}
