/*
 * Administers user accounts: paged search, fetching one user by id, and saving a user, where a
 * missing id means a new account is created.
 */
package pl.edu.sybeto.jupiter.web.controllers;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import pl.edu.sybeto.jupiter.services.api.model.query.UserBeanQuery;
import pl.edu.sybeto.jupiter.services.api.model.security.UserBean;
import pl.edu.sybeto.jupiter.services.api.user.JupiterUserService;

@RestController
@RequestMapping(value = "/administration/users")
public class UserManagementController {

    @Autowired
    private JupiterUserService userService;

    @RequestMapping(value = "/find", method = RequestMethod.POST)
    public Page<UserBean> getUsers(@RequestBody UserBeanQuery query) {
        return userService.fetchUsers(query);
    }

    @RequestMapping(value = "/get/{id}", method = RequestMethod.GET)
    public UserBean getUser(@PathVariable Long id) {
        return userService.fetchUser(id);
    }

    @RequestMapping(value = "/save", method = RequestMethod.POST)
    public UserBean saveUser(@RequestBody UserBean user) {
        if (user.getId() == null) {
            // Creation passes only username, password, role and group to the service, so other
            // fields sent with a new user are dropped.
            return userService.createUser(user.getUsername(), user.getPassword(), user.getRole(), user.getGroup());
        } else {
            // An existing user is updated from the whole bean as sent.
            return userService.updateUserProperties(user);
        }
    }

}
