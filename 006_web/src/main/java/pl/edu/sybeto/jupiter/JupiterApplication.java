/*
 * Starts the Spring Boot program from main, with component scanning and auto-configuration rooted
 * at this package, and binds LanguageProperties from the configuration.
 */
package pl.edu.sybeto.jupiter;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;

import pl.edu.sybeto.jupiter.web.util.LanguageProperties;

@SpringBootApplication
@EnableConfigurationProperties(LanguageProperties.class)
public class JupiterApplication {

	public static void main(String[] args) {
		SpringApplication.run(JupiterApplication.class, args);
	}
}
