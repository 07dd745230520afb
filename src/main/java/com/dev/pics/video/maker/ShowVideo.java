/*
 * Plays the video that SelectedImages has just encoded, with a banner ad that is shown only when a
 * network is available. The file name is built from the counter in the launching intent, and
 * playback starts at once with standard media controls.
 */
package com.dev.pics.video.maker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dev.pics.video.maker.utils.Constant;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class ShowVideo extends AppCompatActivity {
    VideoView videoView;
    private AdView adview;
    private LinearLayout adLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_video);
        adview = new AdView(this);
        adview.setAdSize(AdSize.BANNER);
        adview.setAdUnitId(getString(R.string.adMobId));
        adLayout = (LinearLayout) findViewById(R.id.adLayout);
        adLayout.addView(adview);
        AdRequest adRequest = new AdRequest.Builder().build();
        adview.loadAd(adRequest);
        // Visibility is decided once, at creation; the ad is requested either way.
        if(isOnline()){
            adLayout.setVisibility(View.VISIBLE);
        }else {
            adLayout.setVisibility(View.GONE);
        }
        videoView = (VideoView)findViewById(R.id.videoView);
        // SelectedImages passes the counter of the file that was just written. For example, a
        // counter of 2 means out2.mp4.
        String root = Environment.getExternalStorageDirectory().toString()+"/Picture-Slider/cache-Video/out" + getIntent().getIntExtra(Constant.videoCounter, 0) + ".mp4";
        Uri videoFileUri = Uri.parse(root);
        videoView.setVideoURI(videoFileUri);
        // Any exception while attaching controls or starting playback is logged, and the screen
        // stays open without playback.
        try{
            MediaController mc = new MediaController(this);
            videoView.setMediaController(mc);
            videoView.canSeekBackward();
            videoView.canSeekForward();
            videoView.requestFocus();
            videoView.start();
        }catch (Exception e){
            Log.e("Video",e.toString());
        }
    }
    /**
     * Returns false when there is no active network, or when the active one is neither connected
     * nor connecting.
     */
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
