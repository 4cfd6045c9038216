// Stand-in for Facebook sign-in's AccessToken (a sign-in service, not rebuilt here): nobody is
// signed in until a test's own call to setCurrentAccessToken signs a user in.
package com.facebook;

public class AccessToken {

    private static AccessToken current;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }
}
