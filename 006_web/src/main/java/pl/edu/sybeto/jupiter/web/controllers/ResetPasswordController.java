/*
 * Takes a login in a JSON body, logs it and asks the user service to reset that user's password.
 */
package pl.edu.sybeto.jupiter.web.controllers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import pl.edu.sybeto.jupiter.services.api.user.JupiterUserService;

@RestController
@RequestMapping(value = "/resetPassword")
public class ResetPasswordController {

    private static final Logger log = LoggerFactory.getLogger(ResetPasswordController.class);

    @Autowired
    private JupiterUserService userService;

    @RequestMapping(method = RequestMethod.POST)
    public void changePassword(@RequestBody ResetPasswordRequest request) {
        log.info("resetting pasword for login {}", request.getLogin());
        // The nested class lets Jackson bind a body such as {"login": "someone"} without a
        // separate model type.
        userService.resetPassword(request.login);
    }

    /**
     * Declared static so Jackson can create it without an enclosing controller instance, using the
     * implicit no-argument constructor and setter.
     */
    public static class ResetPasswordRequest {
        private String login;

        public String getLogin() {
            return login;
        }

        public void setLogin(String login) {
            this.login = login;
        }
    }
}
