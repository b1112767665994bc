/*
 * Stand-in for the Facebook sign-in module (see StandInSignIn); HandlerLoader loads it by this name.
 */
package com.quatetia.fb_login;

import com.quatetia.sdk.util.UtilActivity;
import com.quatetia.signin.StandInSignIn;

public class FbLoginHandler extends StandInSignIn {
    public FbLoginHandler() {
        super(UtilActivity.LoginKind.FBLogin.name(), "FBid");
    }
}
