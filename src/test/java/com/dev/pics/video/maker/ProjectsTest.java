/*
 * Tests the screens for saved videos in Picture-Slider/cache-Video. ShowVideo, given counter 2 as
 * an extra, must play out2.mp4 even with the static counter at zero. Projects_Activity must toast
 * "No Projects" when the folder is missing. With two files it must list both names. The choose
 * helper taps a row and one button of the dialog it opens: positive views the file as video,
 * negative shares it through a chooser, and neutral deletes it, after which the list holds only
 * the other file.
 */
package com.dev.pics.video.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dev.pics.video.maker.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {

    @Test
    public void showVideoPlaysTheLastVideo() {
        // The static counter is back at zero, as in a process that was restarted.
        Constant.outputVideoCounter = 0;
        // The video number travels in the intent under Constant.videoCounter.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowVideo.class).putExtra(Constant.videoCounter, 2);
        ShowVideo activity = Robolectric.buildActivity(ShowVideo.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.videoView));
        // The played path is built from the extra, 2, and not from the static counter.
        assertEquals(TestMedia.file("Picture-Slider/cache-Video/out2.mp4").getPath(), video.getVideoURIString());
        // START means playback was begun, not just prepared.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void noFolderMeansNoProjects() {
        // Nothing is created under cache-Video here, so the activity finds no folder.
        Robolectric.buildActivity(Projects_Activity.class).setup();
        assertEquals("No Projects", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowsViewShareAndDelete() throws Exception {
        File first = TestMedia.file("Picture-Slider/cache-Video/out0.mp4");
        // The parent folder must exist first, or createNewFile throws IOException.
        first.getParentFile().mkdirs();
        first.createNewFile();
        // A second file shows that a delete removes only its own row.
        TestMedia.file("Picture-Slider/cache-Video/out1.mp4").createNewFile();
        Projects_Activity activity = Robolectric.buildActivity(Projects_Activity.class).setup().get();
        // Runs posted work so the list rows exist before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.projects_list);
        assertEquals(2, list.getChildCount());
        // Viewing and sharing are both expected to use this file URI.
        Uri uri = Uri.fromFile(first);

        Intent view = choose(list, "out0.mp4", DialogInterface.BUTTON_POSITIVE, activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(uri, view.getData());
        assertEquals("video/*", view.getType());

        // Sharing is wrapped in a chooser; the real send intent is inside it under EXTRA_INTENT.
        Intent chooser = choose(list, "out0.mp4", DialogInterface.BUTTON_NEGATIVE, activity);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));

        // No activity is started here, so the returned intent is ignored.
        choose(list, "out0.mp4", DialogInterface.BUTTON_NEUTRAL, activity);
        assertFalse(first.exists());
        // Looked up again so the check reads whatever view carries the id after the deletion.
        list = (ListView) activity.findViewById(R.id.projects_list);
        assertEquals(1, list.getChildCount());
        assertEquals("out1.mp4", ((TextView) list.getChildAt(0)).getText().toString());
    }

    /**
     * Taps the row of the named file and the given button of its dialog.
     */
    private Intent choose(ListView list, String name, int button, Projects_Activity activity) {
        // Every row whose text equals the name is clicked; rows are TextViews holding the file
        // name.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i);
            if (name.equals(row.getText().toString())) {
                row.performClick();
            }
        }
        // The latest alert dialog is the one the row click just opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Lets work posted by the button run before any started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // This is null when the button started nothing, as for delete.
        return shadowOf(activity).getNextStartedActivity();
    }
}
