package com.quatetia.sdk.interf;

/** The game's side of the account: told of logins, logout, binding and deletion. */
public interface AccountListener {
    void didLoginSuccess(String accountId, String token);

    void didLogout();

    void didBindSuccess(String accountId, String token);

    void didAccountDeleted(String code);
}
