package pl.edu.sybeto.jupiter.web.util;

import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.NoHandlerFoundException;

/**
 * {@link ControllerAdvice} that forwards requests with no handler to the language specific index: /xx/index.html for
 * supported languages.
 * 
 * */

@ControllerAdvice
public class AngularLanguageRedirectHandler {

	private final LanguageProperties properties;

	@Autowired
	public AngularLanguageRedirectHandler(LanguageProperties properties) {
		this.properties = properties;
	}

	/** Handle the no HandlerFound errors and forward it to the locale-aware index.html */
	@ExceptionHandler(NoHandlerFoundException.class)
	public ModelAndView handleError(HttpServletRequest request, HttpServletResponse response) {
		String localePrefix = getLocalePrefix(request);
		// Unknown paths are answered with 200 and the Angular index, so client-side routes survive
		// a page reload.
		response.setStatus(HttpStatus.OK.value());
		return buildForwardView(localePrefix);
	}

	private String getLocalePrefix(HttpServletRequest request) {
		String uri = getRequestUri(request);

		if (uri == null) {
			return getDefaultLocalePrefix();
		}

		for (String language : properties.getSupported()) {
			String localePrefix = buildPrefix(language);

			if (uri.equals(localePrefix) || uri.startsWith(localePrefix + "/")) {
				return localePrefix;
			}
		}

		// Unprefixed URIs fall back to the Accept-Language header and then to the configured
		// fallback.
		String language = detectLanguage(request);
		return buildPrefix(language);
	}

	/**
	 * Get the original request URI from the forward request attribute, or the request URI when the request was not
	 * forwarded.
	 */
	private String getRequestUri(HttpServletRequest request) {
		// After a forward, getRequestURI gives the forward target, so the original URI is read
		// from the servlet forward attribute.
		String uri = (String) request.getAttribute("javax.servlet.forward.request_uri");
		return StringUtils.isNotBlank(uri) ? uri : request.getRequestURI();
	}

	private String getDefaultLocalePrefix() {
		return buildPrefix(properties.getFallback());
	}

	private ModelAndView buildForwardView(String localePrefix) {
		return new ModelAndView(localePrefix + "/index.html");
	}

	private String buildPrefix(String language) {
		return "/" + language;
	}

	private String detectLanguage(HttpServletRequest request) {
		// Without the header the servlet container answers its own default locale, not the client's.
		if (request.getHeader(HttpHeaders.ACCEPT_LANGUAGE) == null) {
			return properties.getFallback();
		}

		// Supported-list order wins over the client's preference order. With supported [pl, en]
		// and header "en, pl", the result is "pl".
		for (String language : properties.getSupported()) {
			Enumeration<Locale> locales = request.getLocales();

			while (locales.hasMoreElements()) {
				Locale locale = locales.nextElement();
				// The match uses contains, not equals, on the lowercased locale language.
				if (locale.getLanguage().toLowerCase().contains(language)) {
					return language;
				}
			}
		}

		return properties.getFallback();
	}
}
