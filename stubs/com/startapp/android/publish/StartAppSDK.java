package com.startapp.android.publish;

import android.content.Context;

/**
 * Stand-in for the StartApp SDK's set-up (an ad service, not rebuilt): it does nothing.
 */
public class StartAppSDK {

    public static void init(Context context, String developerId, String appId) {
    }
}
