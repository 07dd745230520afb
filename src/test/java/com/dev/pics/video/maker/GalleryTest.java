/*
 * Runs Gallery over two images, a PNG and a JPEG in DCIM, with a media provider that keeps the
 * last cursor it returned. First it checks that the grid shows both images and that Gallery closed
 * the cursor. Next, Proceed with nothing ticked must only toast and create no copy folder. After
 * the first cell's box is ticked, Proceed must copy that file byte for byte into
 * Picture-Slider/cache-Images and store the copy's path in MyApplication. It must then start
 * SelectedImages and finish.
 */
package com.dev.pics.video.maker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * The media store, keeping the last cursor it handed out.
     */
    public static class KeptCursorMediaProvider extends MediaProvider {
        /**
         * Static so the test can reach the cursor from the instance Robolectric creates.
         */
        static Cursor cursor;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Kept before it is returned so the test can later check that the caller closed it.
            cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            return cursor;
        }
    }

    @Test
    public void proceedCopiesTheCheckedImages() throws Exception {
        File first = TestMedia.image("DCIM/a.png", Color.RED, 40, 40);
        TestMedia.image("DCIM/b.jpg", Color.BLUE, 40, 40);
        // Registered under the media store authority so Gallery's image query reaches this
        // subclass.
        Robolectric.setupContentProvider(KeptCursorMediaProvider.class, MediaStore.AUTHORITY);
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        // Runs posted work so the grid is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) gallery.getFragmentManager().findFragmentById(R.id.frg_dir).getView();
        assertEquals(2, grid.getChildCount());
        assertTrue(KeptCursorMediaProvider.cursor.isClosed());

        gallery.findViewById(R.id.btn_proceed).performClick();
        assertEquals("Please select at least one image", ShadowToast.getTextOfLatestToast());
        // A rejected Proceed must not create the copy folder.
        assertFalse(TestMedia.file("Picture-Slider/cache-Images").exists());

        View cell = grid.getChildAt(0);
        // Clicking the box ticks it and, through the adapter's listener, sets position 0's
        // selection flag.
        cell.findViewById(R.id.itemCheckBox).performClick();
        // A recycled cell shows the state of its new position.
        View recycled = grid.getAdapter().getView(1, cell, grid);
        assertFalse(((CheckBox) recycled.findViewById(R.id.itemCheckBox)).isChecked());

        gallery.findViewById(R.id.btn_proceed).performClick();
        // The first copy is named image-1 and keeps the source's .png suffix.
        File copy = TestMedia.file("Picture-Slider/cache-Images/image-1.png");
        assertArrayEquals(Files.readAllBytes(first.toPath()), Files.readAllBytes(copy.toPath()));
        // Only the ticked image's copy is listed, not the unticked JPEG.
        assertEquals(Arrays.asList(copy.getAbsolutePath()), MyApplication.getIs().arrPath);
        assertEquals(SelectedImages.class.getName(),
                shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gallery.isFinishing());
    }
}
