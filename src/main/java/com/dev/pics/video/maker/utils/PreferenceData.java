/*
 * Saves and reads two int indexes, one for video duration and one for frame rate, in the app's
 * default shared preferences under the keys held in Constant. Each setter writes at once, and each
 * getter falls back to a fixed index when nothing is saved.
 */
package com.dev.pics.video.maker.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceData {

    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void setVideoDurationIndex(Context context, int index) {

        SharedPreferences.Editor editor = PreferenceData.getSharedPreferences(context).edit();
        editor.putInt(Constant.videoDuration, index);
        // commit writes synchronously before the method returns.
        editor.commit();
    }

    public static int getVideoDurationIndex(Context context) {
        // Gives index 3 until a duration index is saved.
        return PreferenceData.getSharedPreferences(context).getInt(Constant.videoDuration, 3);
    }

    public static void setFrameRateIndex(Context context, int index) {

        SharedPreferences.Editor editor = PreferenceData.getSharedPreferences(context).edit();
        editor.putInt(Constant.frameRate, index);
        editor.commit();
    }

    public static int getFrameRateIndex(Context context) {
        // Gives index 0 until a frame rate index is saved.
        return PreferenceData.getSharedPreferences(context).getInt(Constant.frameRate, 0);
    }
}
