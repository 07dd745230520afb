package com.dev.pics.video.maker;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Runs the framework's own MediaStore.Images.Media.getBitmap, which decodes the file, in place of
 * Robolectric's shadow, which returns a blank bitmap; named in robolectric.properties.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaImages {

    /**
     * The method must keep the framework's static signature for Robolectric to use it in place of
     * its own.
     */
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
        return Shadow.directlyOn(MediaStore.Images.Media.class, "getBitmap",
                ClassParameter.from(ContentResolver.class, resolver), ClassParameter.from(Uri.class, uri));
    }
}
