package com.dev.pics.video.maker.utils;

public class Constant {
    public static int outputVideoCounter = 0;
    /**
     * Intent extra that gives ShowVideo the counter of the video to play.
     */
    public static String videoCounter = "outputVideoCounter";
    /**
     * These strings are SharedPreferences keys; renaming one makes stored settings unreadable.
     */
    public static String videoDuration = "durationTime";
    public static String frameRate= "rateOfChangeOfPic";
}
