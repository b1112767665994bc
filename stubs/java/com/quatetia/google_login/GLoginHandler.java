/*
 * Stand-in for the Google sign-in module (see StandInSignIn); HandlerLoader loads it by this name.
 */
package com.quatetia.google_login;

import com.quatetia.sdk.util.UtilActivity;
import com.quatetia.signin.StandInSignIn;

public class GLoginHandler extends StandInSignIn {
    public GLoginHandler() {
        super(UtilActivity.LoginKind.GoogleLogin.name(), "googleId");
    }
}
