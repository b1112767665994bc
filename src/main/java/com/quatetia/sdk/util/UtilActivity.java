package com.quatetia.sdk.util;

public class UtilActivity {

    /** The kind names under which sign-in plugins register. */
    public enum LoginKind {
        FBLogin, GoogleLogin, HwLogin
    }
}
