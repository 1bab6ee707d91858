/*
 * Immutable: both values are set at construction and returned as given.
 */
package com.jz.overseasdk.info;

/** The logged-in user handed to the game: the server's user id and login token. */
public class KuUserInfo {
    private final String accountID;
    private final String accessToken;

    public KuUserInfo(String accountID, String accessToken) {
        this.accountID = accountID;
        this.accessToken = accessToken;
    }

    public String getAccountID() { return accountID; }
    public String getAccessToken() { return accessToken; }
}
