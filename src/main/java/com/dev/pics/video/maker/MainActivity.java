/*
 * This entry screen shows a StartApp splash, initialises that SDK and a StartAppAd helper, shows
 * an AdMob banner when online, and asks FFmpeg to load its binary. Two buttons open Gallery or
 * Projects_Activity. The StartAppAd object is created during onCreate, and onResume, onPause and
 * back presses are forwarded to it.
 */
package com.dev.pics.video.maker;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private AdView adview;
    private LinearLayout adLayout;
    private StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppAd.showSplash(this, savedInstanceState);

        //init start app
        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
        // startAppAd is set here, and the lifecycle overrides dereference it, so this call has to
        // stay in onCreate.
        initAds();
        setContentView(R.layout.activity_main);
        adview = new AdView(this);
        adview.setAdSize(AdSize.BANNER);
        adview.setAdUnitId(getString(R.string.adMobId));
        adLayout = (LinearLayout) findViewById(R.id.adLayout);
        adLayout.addView(adview);
        AdRequest adRequest = new AdRequest.Builder().build();
        adview.loadAd(adRequest);
        if (isOnline()) {
            adLayout.setVisibility(View.VISIBLE);
        } else {
            adLayout.setVisibility(View.GONE);
        }

        // A failed load is only logged, so the screen still works without the binary.
        loadFFMpegBinary();
        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.btn_projects).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_start:

                startActivity(new Intent(MainActivity.this, Gallery.class));

                break;
            case R.id.btn_projects:
                startActivity(new Intent(MainActivity.this, Projects_Activity.class));
                break;
        }
    }


    /**
     * Only onFailure is overridden, so success is silent. The catch covers loadBinary throwing,
     * which is logged too.
     */
    private void loadFFMpegBinary() {
        FFmpeg ffmpeg = FFmpeg.getInstance(getApplicationContext());
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    Log.wtf("LoadingFailure: ", " Loading Binary Failed");
                }
            });
        } catch (Exception exception) {
            Log.wtf("LoadingException: ", exception);
        }

    }

    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;

    }


    private void initAds() {
        startAppAd = new StartAppAd(this);

        // The helper is resumed at once after it is built. The onResume override calls it again
        // when the activity resumes.
        startAppAd.onResume();
    }

    @Override
    protected void onPause() {

        // The ad helper is told before the framework pause runs.
        startAppAd.onPause();    //implementing start app ads
        super.onPause();

    }

    @Override
    public void onBackPressed() {

        startAppAd.onBackPressed();         //implementing  start app ads
        super.onBackPressed();

    }

    @Override
    protected void onResume() {

        startAppAd.onResume();
        super.onResume();

    }

}
