/*
 * Serializable holder of an access token, a refresh token, its expiry and the user id, with plain
 * getters and setters that do no checks; ValririoAccount keeps one of these.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * The server's token pair, parsed from the "token" JSON of the sign-in reply.
 */
public class ValririoTocken implements Serializable {

    private String accessToken;
    private String refreshToken;
    /**
     * Kept as text, not a date; nothing here parses it, so expiry checks must parse it first.
     */
    private String accessTokenExpiresAt;
    private int userId;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getAccessTokenExpiresAt() {
        return accessTokenExpiresAt;
    }

    public void setAccessTokenExpiresAt(String accessTokenExpiresAt) {
        this.accessTokenExpiresAt = accessTokenExpiresAt;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
