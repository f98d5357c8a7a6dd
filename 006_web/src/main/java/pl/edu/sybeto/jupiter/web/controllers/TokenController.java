/*
 * Issues a JWT for the caller from the authentication in the Spring Security context of the
 * current request, either a refresh token or an auth token, as chosen by the path key.
 */
package pl.edu.sybeto.jupiter.web.controllers;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import pl.edu.sybeto.jupiter.web.security.JwtTokenBuilder;

@RestController
@RequestMapping(value = "/token")
public class TokenController {

    @Autowired
    private JwtTokenBuilder tokenBuilder;

    @Autowired
    private ObjectMapper objectMapper;

    @RequestMapping(method = RequestMethod.GET, path = "/get/{key}")
    public String getAuthToken(@PathVariable String key) throws JsonProcessingException {
        String token;
        // Any key other than refreshToken, compared ignoring case, yields an auth token, so an
        // unknown key is not an error.
        if (StringUtils.equalsIgnoreCase("refreshToken", key)) {
            token = tokenBuilder.createRefreshToken(SecurityContextHolder.getContext().getAuthentication());
        }
        else {
            token = tokenBuilder.createAuthToken(SecurityContextHolder.getContext().getAuthentication());
        }
        // The token is written as a quoted JSON string so clients that parse the response as JSON
        // get a string value.
        return objectMapper.writeValueAsString(token);
    }
}
