/*
 * Turns a list of chosen images and an mp3 track into a slideshow video by running an ffmpeg
 * command. The images come from the shared ImagesSource held by MyApplication and appear in a
 * Frg_Dir grid. Tapping an image can open a photo editor that writes back over the same file. The
 * command string is rebuilt whenever the stored frame-rate or duration choice changes. Pressing
 * proceed first re-encodes every image as image-1.jpg, image-2.jpg and so on, then runs ffmpeg
 * only if a track has been copied into cache-Audio; on success ShowVideo opens and this screen
 * finishes.
 */
package com.dev.pics.video.maker;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aviary.android.feather.sdk.AviaryIntent;
import com.aviary.android.feather.sdk.internal.filters.ToolLoaderFactory;
import com.dev.pics.video.maker.utils.Constant;
import com.dev.pics.video.maker.utils.PreferenceData;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;

public class SelectedImages extends AppCompatActivity implements Communicator, FileDialog.OnFileSelectedListener {
    /**
     * Holds whichever choice dialog was created last; chooseVideoDuration and chooseFrameRate both
     * assign it.
     */
    AlertDialog alertdialog;
    TextView tvChooseFrameRate, tvChooseVideoDuration;
    private Frg_Dir frg;
    private String root;
    private ImagesSource imagesSource;
    private Context mContext;
    private FFmpeg fFmpeg;
    private ProgressDialog progressDialog;
    private TextView trackName;
    /**
     * Starts false for each new activity, so a track copied during an earlier visit is not counted
     * until the user picks one again. Only onFileSelected sets it to true, after the copy into
     * cache-Audio succeeds.
     */
    private Boolean hasAudio = false;
    /**
     * Request code sent with the editor intent and matched again in onActivityResult.
     */
    private final int EDITED_PHOTO = 200;
    private AdView adview;
    private LinearLayout adLayout;
    /**
     * Default command with a 1/2 framerate and a one-minute limit. onCreate overwrites it before
     * any button listener exists, so the string that actually runs always comes from the stored
     * preferences. The counter in this initializer is read before onCreate advances it.
     */
    String FFMPEG_COMMAND_WITH_AUIO = "-framerate 1/2 " +
            "-i /sdcard/Picture-Slider/Edited-Images/image-%d.jpg" +
            " -i /sdcard/Picture-Slider/cache-Audio/audio.mp3" +
            " -t 00:01:00 -strict experimental -c:a aac -b:a 240k -c:v libx264 -vprofile baseline -level 3.0 -r 1 -ab 32000 -aspect 3:2 -preset ultrafast -pix_fmt yuv420p /sdcard/Picture-Slider/cache-Video/out"+ Constant.outputVideoCounter +".mp4";
    /**
     * videoDurations[i] is the label shown for videoDurationInSeconds[i], which becomes the -t
     * value. Both arrays are read with the same stored index, so they must keep the same length
     * and order.
     */
    String[] videoDurations = {"10 Seconds", "20 Seconds", "30 Seconds", "1 Minute", "2 Minutes", "3 Minutes", "4 Minutes", "5 Minutes"};
    String[] videoDurationInSeconds = {"00:00:10", "00:00:20", "00:00:30", "00:01:00", "00:02:00", "00:03:00", "00:04:00", "00:05:00"};
    /**
     * frameRateText[i] labels frameRatesValues[i]. As the input -framerate, 0.5 images per second
     * shows each image for 2 seconds, and 0.25 shows each for 4.
     */
    String[] frameRateText = {"Change Frame after 2 Seconds", "Change Frame after 3 Seconds", "Change Frame after 4 Seconds", "Change Frame after 5 Seconds"};
    double frameRatesValues[] = {0.5, 0.33, 0.25, 0.20};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_images);
        // The counter starts at zero in each new process, so it is first moved past the videos that
        // earlier runs left in cache-Video.
        while (new File(Environment.getExternalStorageDirectory(), "Picture-Slider/cache-Video/out" + Constant.outputVideoCounter + ".mp4").exists())
            Constant.outputVideoCounter++;
        // Built from the two stored indices. For example, frame-rate index 0 and duration index 3
        // give "-framerate 0.5 ... -t 00:01:00 ... out<counter>.mp4". The output -r 1 writes one
        // frame per second, and -t caps the length of the result.
        FFMPEG_COMMAND_WITH_AUIO = "-framerate "+frameRatesValues[PreferenceData.getFrameRateIndex(SelectedImages.this)]+" " +
                "-i /sdcard/Picture-Slider/Edited-Images/image-%d.jpg" +
                " -i /sdcard/Picture-Slider/cache-Audio/audio.mp3" +
                " -t " + videoDurationInSeconds[PreferenceData.getVideoDurationIndex(SelectedImages.this)] + " -strict experimental -c:a aac -b:a 240k " +
                "-c:v libx264 -vprofile baseline " +
                "-level 3.0 -r 1 -ab 32000 -aspect 3:2 -preset ultrafast " +
                "-pix_fmt yuv420p /sdcard/Picture-Slider/cache-Video/out" + Constant.outputVideoCounter + ".mp4";
        // The banner is always requested, but its container is shown only if a network was
        // connected or connecting when the screen was created.
        adview = new AdView(this);
        adview.setAdSize(AdSize.BANNER);
        adview.setAdUnitId(getString(R.string.adMobId));
        adLayout = (LinearLayout) findViewById(R.id.adLayout);
        adLayout.addView(adview);
        AdRequest adRequest = new AdRequest.Builder().build();
        adview.loadAd(adRequest);
        if(isOnline()){
            adLayout.setVisibility(View.VISIBLE);
        }else {
            adLayout.setVisibility(View.GONE);
        }
        tvChooseFrameRate = (TextView) findViewById(R.id.tvChooseFrameRate);
        tvChooseFrameRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFrameRate();
            }
        });
        tvChooseVideoDuration = (TextView) findViewById(R.id.tvChooseVideoDuration);
        tvChooseVideoDuration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseVideoDuration();
            }
        });
        fFmpeg = FFmpeg.getInstance(getApplicationContext());
        trackName = (TextView) findViewById(R.id.trackName);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // The same ImagesSource feeds the grid adapter, saveFile and imgClick, so a grid position
        // is used directly as an index into arrPath.
        imagesSource = MyApplication.getIs();
        frg = (Frg_Dir) getFragmentManager().findFragmentById(R.id.frg_Selected);
        frg.clearCache();
        frg.setImgAdapter(new ImgAdapter(this, imagesSource));
        frg.setGridView();
        frg.setGridView();
        mContext = this;
        findViewById(R.id.btn_proceed_to_make_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("FILE", "Saving File");
                // saveFile runs synchronously before the command starts, so Edited-Images is fully
                // written when ffmpeg reads it. It also runs when no track has been chosen yet.
                saveFile();
                Log.i("FILE", "Saved now Executing");
                if (hasAudio)
                    execFFmpegBinary(FFMPEG_COMMAND_WITH_AUIO);
                else

                    Toast.makeText(SelectedImages.this, "Select Background Music", Toast.LENGTH_LONG).show();
            }
        });
        findViewById(R.id.btn_track).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseTrack();
            }
        });
    }

    private void chooseTrack() {
        showFileDialog(new OpenFileDialog(), OpenFileDialog.class.getName());
    }

    /**
     * The dialog receives "mp3" under the key "extension" and is shown under the given tag. It
     * uses the app theme with no title.
     */
    private void showFileDialog(FileDialog dialog, String tag) {
        Bundle args = new Bundle();
        args.putString("extension", "mp3");
        dialog.setArguments(args);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme);
        dialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * imgClick passes the same uri as both input and output, so the edited image replaces the
     * original file that saveFile later reads from arrPath. The result is written as JPEG at
     * quality 100, with the tools listed below.
     */
    public void openPhotoEditor(Uri inputFile, Uri out) {
        final ToolLoaderFactory.Tools[] mTools = {
                ToolLoaderFactory.Tools.EFFECTS,
                ToolLoaderFactory.Tools.FOCUS,
                ToolLoaderFactory.Tools.COLOR,
                ToolLoaderFactory.Tools.LIGHTING,
                ToolLoaderFactory.Tools.ORIENTATION,
                ToolLoaderFactory.Tools.VIGNETTE,
                ToolLoaderFactory.Tools.BLEMISH,
                ToolLoaderFactory.Tools.BLUR,
                ToolLoaderFactory.Tools.TEXT,
                ToolLoaderFactory.Tools.WHITEN,
                ToolLoaderFactory.Tools.REDEYE,
                ToolLoaderFactory.Tools.DRAW,
                ToolLoaderFactory.Tools.SPLASH,
                ToolLoaderFactory.Tools.SHARPNESS,
                ToolLoaderFactory.Tools.ENHANCE,
                ToolLoaderFactory.Tools.CROP
        };
        Log.i("outFile", out.toString());
        Intent newIntent = new AviaryIntent.Builder(this)
                .setData(inputFile)
                .withOutput(out)
                .withOutputFormat(Bitmap.CompressFormat.JPEG)
                .withOutputQuality(100)
                .withToolList(mTools)
                .build();
        // The result arrives in onActivityResult under EDITED_PHOTO.
        startActivityForResult(newIntent, EDITED_PHOTO);
    }

    /**
     * Prepares the two work folders, then writes image-1.jpg through image-N.jpg for the N paths
     * in arrPath. The numbering starts at 1 to match the image-%d.jpg input in the command.
     */
    private void saveFile() {
        Log.i("SAVED", "File Copied To ImagePath");
        // cache-Video is only created here and never emptied, so earlier outputs remain and the
        // counter keeps new file names distinct.
        root = Environment.getExternalStorageDirectory().toString() + "/Picture-Slider/cache-Video/";
        File myDir2 = new File(root);
        if (!myDir2.exists()) {
            myDir2.mkdirs();
        }
        // root is reassigned, so from here on it names Edited-Images, which the loop below writes
        // into.
        root = Environment.getExternalStorageDirectory().toString() + "/Picture-Slider/Edited-Images/";
        File myDir = new File(root);
        if (!myDir.exists()) {
            myDir.mkdirs();
        } else {
            // Clearing old images stops a longer earlier selection from leaving image-(N+1).jpg
            // behind, which ffmpeg would read as extra frames.
            String[] children = myDir.list();
            for (int i = 0; i < children.length; i++) {
                new File(myDir, children[i]).delete();
            }
        }
        // File i holds element i-1 of arrPath. For example, three paths produce image-1.jpg,
        // image-2.jpg and image-3.jpg. An empty list writes nothing.
        for (int i = 1; i < imagesSource.arrPath.size() + 1; i++) {
            String name = "image-" + i + ".jpg";
            File file = new File(root, name);
            try (OutputStream fOut = new FileOutputStream(file)) {
                // Each source is decoded and re-encoded as JPEG at quality 95, so every input
                // reaches ffmpeg in the same format. A failure is logged and the loop moves on to
                // the next image.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(new File(imagesSource.arrPath.get(i - 1))));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fOut);
                fOut.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs asynchronously. The progress dialog is shown in onStart and closed in onFinish, which
     * runs after both success and failure; only a success opens the video.
     */
    private void execFFmpegBinary(final String cmd) {
        try {
            fFmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                // Per-command flag: onSuccess sets it and onFinish reads it to decide whether to
                // open the video.
                boolean succeeded;

                @Override
                public void onFailure(String s) {
                    Log.wtf("CommandFailure", s);
                    Toast.makeText(SelectedImages.this, "Video could not be made", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(String s) {
                    Log.i("CommandSuccesfull", s);
                    succeeded = true;
                }

                @Override
                public void onStart() {
                    Log.d("FFMPEG", "Command Started");
                    progressDialog.setMessage("Processing...");
                    progressDialog.show();
                }

                @Override
                public void onProgress(String s) {
                    Log.i("Progress:   ", s);
                    // Each progress line reported by ffmpeg replaces the dialog text beneath
                    // "Processing".
                    progressDialog.setMessage("Processing\n" + s);
                }

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                    Log.d("FFMPEG", "CommandFinished");
                    // After a failure there is no new video, and the screen stays open.
                    if (!succeeded) {
                        return;
                    }
                    // ShowVideo is told the counter of the file that was just written, which
                    // outlives the static counter if its process is restarted.
                    startActivity(new Intent(SelectedImages.this,ShowVideo.class).putExtra(Constant.videoCounter, Constant.outputVideoCounter));
                    // The counter is advanced after the extra is built, so a later run in this
                    // process writes a new file instead of overwriting this one.
                    Constant.outputVideoCounter++;
                    finish();
                }
            });
        } catch (Exception e) {
            // An exception thrown while starting the command is only logged, and the user sees no
            // message.
            Log.e("FFMPEG", e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case EDITED_PHOTO:
                frg.setGridView();
                frg.setGridView();
                break;
        }
    }

    @Override
    public void onFileSelected(FileDialog dialog, File file) {
        if (dialog instanceof OpenFileDialog) {
            String root = Environment.getExternalStorageDirectory().toString() + "/Picture-Slider/cache-Audio/";
            File myDir = new File(root);
            if (!myDir.exists()) {
                myDir.mkdirs();
            } else {
                String[] children = myDir.list();
                for (int i = 0; i < children.length; i++) {
                    new File(myDir, children[i]).delete();
                }
            }
            String destinationPath = root + "audio.mp3";
            File destination = new File(destinationPath);
            try {
                FileUtils.copyFile(file, destination);
                // hasAudio and the track label are set only after the copy succeeds.
                hasAudio = true;
                trackName.setText(file.getName());
            } catch (Exception e) {
                // The earlier track was already removed above.
                hasAudio = false;
                e.printStackTrace();
            }
        }
    }

    @Override
    public void imgClick(int position) {
        final Uri uri = Uri.parse("file://" + imagesSource.arrPath.get(position));
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle(imagesSource.arrPath.get(position));
        View v = getLayoutInflater().inflate(R.layout.image_prompt_dialog, null);
        ImageView imageView = (ImageView) v.findViewById(R.id.dialog_selectImg);
        imageView.setImageURI(uri);
        dialog.setPositiveButton("Edit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                openPhotoEditor(uri, uri);
            }
        });
        dialog.setView(v);
        dialog.show();
    }

    @Override
    public void checkBoxClicked(int position, boolean selection) {

    }

    @Override
    public void onDetachedFromWindow() {
        // Any running ffmpeg process is killed when the window is detached, so an encode does not
        // keep going after the screen has gone.
        fFmpeg.killRunningProcesses();
        super.onDetachedFromWindow();
    }

    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A missing active network counts as offline, as does one that is neither connected nor
        // connecting.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        // Gallery is started explicitly, then the default back handling finishes this screen.
        startActivity(new Intent(SelectedImages.this,Gallery.class));
        super.onBackPressed();
    }
    /**
     * The dialog preselects the stored index. Picking an entry stores it and rebuilds the command
     * with the new -t and the stored frame rate. For example, "2 Minutes" stores 4 and sets -t
     * 00:02:00.
     */
    public void chooseVideoDuration() {
        AlertDialog.Builder singeleChoiceAlertDialog = new AlertDialog.Builder(this);
        singeleChoiceAlertDialog.setTitle("Choose Duration");
        singeleChoiceAlertDialog.setSingleChoiceItems(videoDurations, PreferenceData.getVideoDurationIndex(SelectedImages.this), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichpos) {
                PreferenceData.setVideoDurationIndex(SelectedImages.this,whichpos);
                // The duration comes straight from whichpos, and the frame rate is read back from
                // the preferences.
                FFMPEG_COMMAND_WITH_AUIO = "-framerate "+frameRatesValues[PreferenceData.getFrameRateIndex(SelectedImages.this)]+" " +
                        "-i /sdcard/Picture-Slider/Edited-Images/image-%d.jpg" +
                        " -i /sdcard/Picture-Slider/cache-Audio/audio.mp3" +
                        " -t " + videoDurationInSeconds[whichpos] + " -strict experimental -c:a aac -b:a 240k " +
                        "-c:v libx264 -vprofile baseline " +
                        "-level 3.0 -r 1 -ab 32000 -aspect 3:2 -preset ultrafast " +
                        "-pix_fmt yuv420p /sdcard/Picture-Slider/cache-Video/out" + Constant.outputVideoCounter + ".mp4";
                dialog.dismiss();
            }
        });
        alertdialog = singeleChoiceAlertDialog.create();
        // The animation style is set on the dialog window after create and before show.
        alertdialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        alertdialog.show();
    }

    /**
     * Works like chooseVideoDuration but for the frame rate. For example, "Change Frame after 3
     * Seconds" stores 1 and sets -framerate 0.33, while the -t value is read from the stored
     * duration index.
     */
    public void chooseFrameRate() {
        AlertDialog.Builder singeleChoiceAlertDialog4FrameRate = new AlertDialog.Builder(this);
        singeleChoiceAlertDialog4FrameRate.setTitle("Choose Frame Rate");
        singeleChoiceAlertDialog4FrameRate.setSingleChoiceItems(frameRateText, PreferenceData.getFrameRateIndex(SelectedImages.this), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichpos) {
                PreferenceData.setFrameRateIndex(SelectedImages.this,whichpos);
                FFMPEG_COMMAND_WITH_AUIO = "-framerate "+frameRatesValues[whichpos]+" " +
                        "-i /sdcard/Picture-Slider/Edited-Images/image-%d.jpg" +
                        " -i /sdcard/Picture-Slider/cache-Audio/audio.mp3" +
                        " -t " + videoDurationInSeconds[PreferenceData.getVideoDurationIndex(SelectedImages.this)] + " -strict experimental -c:a aac -b:a 240k " +
                        "-c:v libx264 -vprofile baseline " +
                        "-level 3.0 -r 1 -ab 32000 -aspect 3:2 -preset ultrafast " +
                        "-pix_fmt yuv420p /sdcard/Picture-Slider/cache-Video/out" + Constant.outputVideoCounter + ".mp4";
                dialog.dismiss();
            }
        });
        alertdialog = singeleChoiceAlertDialog4FrameRate.create();
        alertdialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        alertdialog.show();
    }
}
