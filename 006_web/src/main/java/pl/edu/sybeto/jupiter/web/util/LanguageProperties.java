/*
 * Holds the jupiter.languages.fallback and jupiter.languages.supported settings bound by Spring
 * Boot; the redirect handler tries supported codes in list order and uses fallback when none
 * matches.
 */
package pl.edu.sybeto.jupiter.web.util;

import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "jupiter.languages")
public class LanguageProperties {

	private String fallback;

	private List<String> supported;

	public void setFallback(String fallback) {
		this.fallback = fallback;
	}

	public String getFallback() {
		return fallback;
	}

	public void setSupported(List<String> supported) {
		this.supported = supported;
	}

	public List<String> getSupported() {
		return supported;
	}
}
