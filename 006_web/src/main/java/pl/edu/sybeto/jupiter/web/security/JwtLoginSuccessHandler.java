/*
 * On a successful login, answers with a refresh token built by JwtTokenBuilder instead of
 * redirecting.
 */
package pl.edu.sybeto.jupiter.web.security;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;
import org.springframework.stereotype.Component;

@Component
public class JwtLoginSuccessHandler implements AuthenticationSuccessHandler {

	@Autowired
	private ObjectMapper objectMapper;
	
	@Autowired
	private JwtTokenBuilder tokenBuilder;
	
	@Override
	public void onAuthenticationSuccess(final HttpServletRequest request, final HttpServletResponse response, final Authentication authentication)
			throws IOException, ServletException {
		String jwt = tokenBuilder.createRefreshToken(authentication);
		// Serializing the token string through the object mapper writes it as a JSON string
		// literal, quoted and escaped, so clients can parse the body as JSON. No content type is
		// set here.
		response.getWriter().write(objectMapper.writeValueAsString(jwt));
	}

}
