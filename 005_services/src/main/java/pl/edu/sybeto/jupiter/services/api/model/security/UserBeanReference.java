package pl.edu.sybeto.jupiter.services.api.model.security;

import pl.edu.sybeto.jupiter.services.api.model.BaseBean;

/**
 * Reference to a user: its id and user name.
 */
public class UserBeanReference extends BaseBean {

    /**
     * Fixed so that serialized references stay readable while the class's fields stay compatible.
     */
    private static final long serialVersionUID = 2300870377463807413L;

    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
