/*
 * Stand-in for the Huawei sign-in module (see StandInSignIn); HandlerLoader loads it by this name.
 */
package com.quatetia.hw.login;

import com.quatetia.sdk.util.UtilActivity;
import com.quatetia.signin.StandInSignIn;

public class HwLoginHandler extends StandInSignIn {
    public HwLoginHandler() {
        super(UtilActivity.LoginKind.HwLogin.name(), null);
    }
}
