/*
 * Plain bean for the login result that App stores as JSON and hands back from getAuth: a token,
 * its tokenName and the userid.
 */
package com.selbevia.baobei.model;

public class AuthResult {

    private String token;
    private String tokenName;
    private String userid;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTokenName() {
        return tokenName;
    }

    public void setTokenName(String tokenName) {
        this.tokenName = tokenName;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
