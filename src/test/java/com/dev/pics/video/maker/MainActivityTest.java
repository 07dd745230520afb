/*
 * Opens MainActivity with a media provider registered and draws its decor view into a bitmap,
 * which is saved as a PNG. It then checks the Start label and the visible ad area, and that Start
 * and Projects launch Gallery and Projects_Activity. A second test removes the active network
 * before setup and expects the ad area to be GONE.
 */
package com.dev.pics.video.maker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: opens MainActivity as the host does and saves its screen as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startScreenOpensGalleryAndProjects() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets posted work finish so the drawn screen is complete.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // The view must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must exist or the
        // stream throws FileNotFoundException.
        FileOutputStream out = new FileOutputStream(new File("target/start-screen.png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Button start = (Button) activity.findViewById(R.id.btn_start);
        assertEquals("Start", start.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adLayout).getVisibility());
        // getNextStartedActivity removes the intent it returns, so each check sees only the intent
        // from the click just before it.
        start.performClick();
        assertEquals(Gallery.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_projects).performClick();
        assertEquals(Projects_Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannerIsHiddenOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the connectivity manager reports being offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.adLayout).getVisibility());
    }
}
