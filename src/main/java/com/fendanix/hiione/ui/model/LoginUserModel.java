package com.fendanix.hiione.ui.model;

import java.io.Serializable;

/**
 * The logged-in account as the server returns it; kept in ACache, so it and User stay
 * Serializable.
 */
public class LoginUserModel implements Serializable {

    private String openId;
    private User user;

    public String getOpenId() {
        return openId;
    }

    public User getUser() {
        return user;
    }
}
