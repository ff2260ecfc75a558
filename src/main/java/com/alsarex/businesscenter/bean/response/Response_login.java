package com.alsarex.businesscenter.bean.response;

import java.util.List;

/**
 * Login answer: the token for the Authorization header, the user and the permission tags.
 */
public class Response_login {
    private String token;
    private String username;
    private String name;
    private List<String> tags;

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public List<String> getTags() {
        return tags;
    }
}
