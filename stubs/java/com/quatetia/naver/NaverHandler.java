/*
 * Stand-in for the Naver sign-in module (see StandInSignIn); HandlerLoader loads it by this name.
 */
package com.quatetia.naver;

import com.quatetia.signin.StandInSignIn;

import quatetia.ModuleRegistry;

public class NaverHandler extends StandInSignIn {
    public NaverHandler() {
        super(ModuleRegistry.NAVER_LOGIN, "naverId");
    }
}
