package com.dev.pics.video.maker;

import android.app.Application;

/**
 * The application; holds the images that Gallery copied so that SelectedImages can show them.
 */
public class MyApplication extends Application {
    /**
     * This is null until setIs is called, and null again after the process restarts.
     */
    private static ImagesSource is;

    public static ImagesSource getIs() {
        return is;
    }

    public static void setIs(ImagesSource imagesSource) {
        is = imagesSource;
    }
}
