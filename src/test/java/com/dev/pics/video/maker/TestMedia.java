package com.dev.pics.video.maker;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Small files made on the spot for the tests, under external storage.
 */
class TestMedia {

    static File file(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /**
     * A one-colour PNG, or JPEG when the name ends in .jpg.
     */
    static File image(String path, int color, int width, int height) throws Exception {
        File file = file(path);
        // Parent folders are made so that nested paths such as DCIM/a.png work.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        // PNG ignores the quality argument; JPEG uses 100.
        bitmap.compress(path.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /**
     * An mp3 of a sine tone, made by ffmpeg.
     */
    static File track(String path, int seconds) throws Exception {
        File file = file(path);
        file.getParentFile().mkdirs();
        // ffmpeg must be on the PATH; the exit status is not checked, so a failure shows up later
        // as a missing file.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=duration=" + seconds, file.getPath());
        return file;
    }

    /**
     * The given entry of the video's video stream, as ffprobe reports it.
     */
    static String probe(String entry, File video) throws Exception {
        // csv=p=0 prints only the value, e.g. "10.000000" for duration.
        return run("ffprobe", "-v", "error", "-select_streams", "v", "-show_entries", "stream=" + entry,
                "-of", "csv=p=0", video.getPath());
    }

    static String run(String... command) throws Exception {
        // Error output is merged so it comes back as the result; input from /dev/null keeps ffmpeg
        // from waiting on the console.
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectInput(new File("/dev/null")).start();
        // All output is read before waitFor, so a full pipe cannot stall the process.
        String output = new String(process.getInputStream().readAllBytes()).trim();
        process.waitFor();
        return output;
    }

    /**
     * Runs the main looper until the progress dialog closes, as it does when FFmpeg's work ends.
     */
    static void idleWhileProcessing() throws Exception {
        // This waits at most 600 × 100 ms = 60 s and returns without failing if the dialog is
        // still open; it throws if no dialog was ever shown.
        for (int i = 0; i < 600 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
