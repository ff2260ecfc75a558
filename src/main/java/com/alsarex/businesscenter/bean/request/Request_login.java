/*
 * Login request holding guid, password, username and a verification value. It has setters but no
 * getters, so toString is the only member here that reads the fields.
 */
package com.alsarex.businesscenter.bean.request;

public class Request_login {
    private String guid;
    private String password;
    private String username;
    private String verification;

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVerification(String verification) {
        this.verification = verification;
    }

    /**
     * Lists all four fields in declaration order, each in single quotes.
     */
    @Override
    public String toString() {
        return "Request_login{" +
                "guid='" + guid + '\'' +
                ", password='" + password + '\'' +
                ", username='" + username + '\'' +
                ", verification='" + verification + '\'' +
                '}';
    }
}
