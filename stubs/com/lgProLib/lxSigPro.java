/*
 * Stand-in for the drone maker's link library (see lgPro): the app's one link.
 */
package com.lgProLib;

public class lxSigPro extends lgPro {
    private static lxSigPro mLogic;

    public static synchronized lxSigPro getLogicInstance() {
        if (mLogic == null) mLogic = new lxSigPro();
        return mLogic;
    }
}
