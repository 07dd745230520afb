/*
 * Tests SelectedImages, starting each test from three one-colour 40x40 PNGs in cache-Images held
 * by MyApplication, as Gallery leaves them. Tapping a pick opens a dialog titled with its path,
 * and its positive button starts the Aviary editor with request code 200, writing over the same
 * file. After the result comes back, the grid shows the rewritten file. Picking a track through
 * OpenFileDialog copies it to cache-Audio/audio.mp3 and shows its name. Making a video needs a
 * track, then runs FFmpeg under a progress dialog, numbers the output past existing files and
 * opens ShowVideo. Other tests cover a track FFmpeg can't read, saved frame-rate and duration
 * choices, and Back reopening Gallery. Tests using tracks and probes shell out to ffmpeg and
 * ffprobe, which must be on the PATH.
 */
package com.dev.pics.video.maker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aviary.android.feather.sdk.AviaryIntent;
import com.dev.pics.video.maker.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SelectedImagesTest {
    private ImagesSource picks;

    /**
     * Three picks, as Gallery leaves them.
     */
    @Before
    public void pick() throws Exception {
        // The static counter is reset so each test starts numbering from zero, whatever earlier
        // tests left in it.
        Constant.outputVideoCounter = 0;
        // Built for three picks, matching the three paths added below.
        picks = new ImagesSource(3);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        // Counting from 1 gives image-1 to image-3, the names Gallery's copies carry; colors[i -
        // 1] gives red, green and blue in that order.
        for (int i = 1; i <= 3; i++) {
            picks.arrPath.add(TestMedia.image("Picture-Slider/cache-Images/image-" + i + ".png", colors[i - 1], 40, 40).getPath());
        }
        // SelectedImages reads its picks from MyApplication when it starts.
        MyApplication.setIs(picks);
    }

    private SelectedImages open() {
        SelectedImages activity = Robolectric.buildActivity(SelectedImages.class).setup().get();
        // Runs posted work so the grid cells exist before a test touches them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private GridView grid(SelectedImages activity) {
        // The fragment with id frg_Selected returns a GridView as its view.
        return (GridView) activity.getFragmentManager().findFragmentById(R.id.frg_Selected).getView();
    }

    @Test
    public void tappingAPickShowsItInADialog() {
        SelectedImages activity = open();
        assertEquals(3, grid(activity).getChildCount());
        grid(activity).getChildAt(1).findViewById(R.id.thumbImage).performClick();
        // Position 1 is image-2.png, and its full path is the dialog's title.
        assertEquals(picks.arrPath.get(1), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void editorOutputIsShownAfterItReturns() throws Exception {
        SelectedImages activity = open();
        String path = picks.arrPath.get(0);
        grid(activity).getChildAt(0).findViewById(R.id.thumbImage).performClick();
        // The positive button of the pick's dialog is what starts the editor.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(200, editor.requestCode);
        assertEquals(path, editor.intent.getData().getPath());
        // The output URI equals the input, so the editor writes over the pick in place.
        assertEquals(editor.intent.getData(), editor.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertEquals("JPEG", editor.intent.getStringExtra(AviaryIntent.EXTRA_OUTPUT_FORMAT));
        assertEquals(100, editor.intent.getIntExtra(AviaryIntent.EXTRA_OUTPUT_QUALITY, 0));

        // Plays the editor's part by overwriting the pick with a 60x30 yellow image before the
        // result arrives.
        TestMedia.image("Picture-Slider/cache-Images/image-1.png", Color.YELLOW, 60, 30);
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView cell = (ImageView) grid(activity).getChildAt(0).findViewById(R.id.thumbImage);
        Bitmap shown = ((BitmapDrawable) cell.getDrawable()).getBitmap();
        // A width of 60 proves the new file was decoded; 60/200 gives sample size 1, so the
        // thumbnail keeps full size.
        assertEquals(60, shown.getWidth());
        assertEquals(Color.YELLOW, shown.getPixel(0, 0));
    }

    @Test
    public void chosenTrackIsCopiedAndNamed() throws Exception {
        // Put in a subfolder so the test must navigate into Music/ in the dialog.
        File first = TestMedia.file("Music/one.mp3");
        first.getParentFile().mkdirs();
        Files.write(first.toPath(), new byte[] {1, 2, 3});
        File second = TestMedia.file("two.mp3");
        Files.write(second.toPath(), new byte[] {4, 5});
        // Must be hidden by the dialog's extension filter.
        Files.write(TestMedia.file("notes.txt").toPath(), new byte[] {6});
        SelectedImages activity = open();

        ListView list = showTrackDialog(activity);
        assertTrue(indexOf(list, "Music/") >= 0);
        assertTrue(indexOf(list, "two.mp3") >= 0);
        assertEquals(-1, indexOf(list, "notes.txt"));
        // Opens the folder, which relists the same ListView, and then picks the file inside it.
        choose(list, "Music/");
        choose(list, "one.mp3");
        // Any chosen track is copied to this one fixed name.
        File audio = TestMedia.file("Picture-Slider/cache-Audio/audio.mp3");
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(audio.toPath()));
        assertEquals("one.mp3", ((TextView) activity.findViewById(R.id.trackName)).getText().toString());

        // A second choice overwrites audio.mp3 instead of adding a file, as the next two checks
        // show.
        choose(showTrackDialog(activity), "two.mp3");
        assertArrayEquals(new byte[] {4, 5}, Files.readAllBytes(audio.toPath()));
        assertEquals(1, audio.getParentFile().list().length);
    }

    private ListView showTrackDialog(SelectedImages activity) {
        activity.findViewById(R.id.btn_track).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is added to the support fragment manager under its class name, and its view
        // is the ListView it builds.
        return (ListView) activity.getSupportFragmentManager().findFragmentByTag(OpenFileDialog.class.getName()).getView();
    }

    private int indexOf(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            // Items are the shown names, with "/" after folders, so folders are searched as
            // "Music/".
            if (name.equals(list.getItemAtPosition(i))) {
                return i;
            }
        }
        return -1;
    }

    private void choose(ListView list, String name) {
        int position = indexOf(list, name);
        // A null view is enough, since FileDialog's listener uses only the position.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void makeVideoNeedsATrackThenMakesIt() throws Exception {
        // A video from an earlier run, while the static counter starts again at zero.
        File earlier = TestMedia.file("Picture-Slider/cache-Video/out0.mp4");
        earlier.getParentFile().mkdirs();
        // An existing out0.mp4 means the new video must take the next free number, out1.
        earlier.createNewFile();
        SelectedImages activity = open();
        // First try, with no track chosen yet.
        activity.findViewById(R.id.btn_proceed_to_make_video).performClick();
        assertEquals("Select Background Music", ShadowToast.getTextOfLatestToast());
        // Even without a track, the picks are written as JPEGs to Edited-Images; image-3.jpg is
        // the third.
        assertTrue(TestMedia.file("Picture-Slider/Edited-Images/image-3.jpg").exists());
        assertFalse(TestMedia.file("Picture-Slider/cache-Video/out1.mp4").exists());

        // Called directly in place of the dialog, with a four-second tone.
        activity.onFileSelected(new OpenFileDialog(), TestMedia.track("song.mp3", 4));
        activity.findViewById(R.id.btn_proceed_to_make_video).performClick();
        // The progress dialog is up while FFmpeg works.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Waits until the dialog closes, at most 600 rounds of 100 ms, about one minute.
        TestMedia.idleWhileProcessing();
        File video = TestMedia.file("Picture-Slider/cache-Video/out1.mp4");
        // ffprobe reports "video" only if the file has a video stream.
        assertEquals("video", TestMedia.probe("codec_type", video));
        // Worked through: out0 was taken, so the video used 1 and the counter moved on to 2.
        assertEquals(2, Constant.outputVideoCounter);
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowVideo.class.getName(), show.getComponent().getClassName());
        // ShowVideo is told to play out1, the file just made.
        assertEquals(1, show.getIntExtra(Constant.videoCounter, -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTrackFFmpegCannotReadMakesNoVideo() throws Exception {
        File broken = TestMedia.file("broken.mp3");
        // Three bytes that are not a valid audio file.
        Files.write(broken.toPath(), new byte[] {1, 2, 3});
        SelectedImages activity = open();
        activity.onFileSelected(new OpenFileDialog(), broken);
        activity.findViewById(R.id.btn_proceed_to_make_video).performClick();
        TestMedia.idleWhileProcessing();
        assertEquals("Video could not be made", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A failed run leaves the counter untouched and keeps the activity open.
        assertEquals(0, Constant.outputVideoCounter);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void chosenFrameRateAndDurationMakeTheNextVideo() throws Exception {
        SelectedImages activity = open();
        choosePosition(activity, R.id.tvChooseFrameRate, 3);
        choosePosition(activity, R.id.tvChooseVideoDuration, 0);
        activity.onFileSelected(new OpenFileDialog(), TestMedia.track("song.mp3", 20));
        activity.findViewById(R.id.btn_proceed_to_make_video).performClick();
        TestMedia.idleWhileProcessing();
        // Three images at five seconds each, cut at ten seconds, beside a twenty-second track.
        String duration = TestMedia.probe("duration", TestMedia.file("Picture-Slider/cache-Video/out0.mp4"));
        // The 0.5-second tolerance allows for encoding rounding around the ten-second cut.
        assertEquals(10.0, Double.parseDouble(duration), 0.5);

        // A fresh SelectedImages must show the earlier choices ticked, so they outlive the
        // activity.
        SelectedImages next = open();
        next.findViewById(R.id.tvChooseFrameRate).performClick();
        assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
        next.findViewById(R.id.tvChooseVideoDuration).performClick();
        assertEquals(0, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
    }

    private void choosePosition(SelectedImages activity, int chooser, int position) {
        // Opens the single-choice dialog, clicks one item and checks that the dialog closed
        // itself.
        activity.findViewById(chooser).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(position);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backOpensTheGalleryAgain() {
        SelectedImages activity = open();
        // Back must start Gallery rather than only close this screen.
        activity.onBackPressed();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery.class.getName(), next.getComponent().getClassName());
    }
}
