/*
 * Reads the path of each image in the device's external media store into an ImagesSource, hands it
 * to the grid fragment, and on the proceed button gathers the positions flagged in its selection
 * array. The chosen files are copied as image-1, image-2 … into a cache directory under external
 * storage, which is emptied first. The copied paths are published through MyApplication.setIs
 * before SelectedImages starts and this activity finishes. The banner ad is requested every time
 * but is only shown while a network connection is up.
 */
package com.dev.pics.video.maker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class Gallery extends Activity implements Communicator {
    private ImagesSource is,is2;
    private Frg_Dir f;
    /**
     * This list first holds the original paths picked in the proceed handler. It is then cleared
     * and refilled with the copied paths, and the same list object becomes is2.arrPath.
     */
    private final ArrayList<String> selectedImagesPath = new ArrayList<>();
    private final ArrayList<Boolean> selectedThumbnailSeelction = new ArrayList<>();
    private AdView adview;
    private LinearLayout adLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery);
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
        // This must run after setContentView, because strFresh finds the grid fragment by its view
        // id.
        strFresh();

        findViewById(R.id.btn_proceed).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String selectImages = "";
                // The selection array was sized from the cursor count, and arrPath was filled in
                // cursor order, so index i names the same image in both. For example, flags
                // {false,true} pick arrPath.get(1).
                int len = is.thumbnailsselection.length;
                int cnt = 0;

                for (int i = 0; i < len; i++) {
                    if (is.thumbnailsselection[i]) {
                        cnt++;
                        // The pipe-joined string is only logged.
                        selectImages += is.arrPath.get(i) + "|";
                        selectedImagesPath.add(is.arrPath.get(i));
                        selectedThumbnailSeelction.add(is.thumbnailsselection[i]);
                    }

                }

                // If nothing is flagged, the handler only shows the toast, so no copying happens
                // and no activity starts.
                if (cnt == 0) {
                    Toast.makeText(getApplicationContext(),
                            "Please select at least one image", Toast.LENGTH_LONG)
                            .show();
                } else {
                    Log.d("SELECTED", selectImages);
                    startSelectedActivity();
                }

            }
        });
    }

    private void startSelectedActivity() {

        // This snapshot is needed because selectedImagesPath is cleared below, before the copy
        // loop reads the source paths.
        ArrayList<String> ImagePath = new ArrayList<String>();
        for (String img : selectedImagesPath) {

            ImagePath.add(img);
        }
        ////////////////////////copying selected images in a directory//////////////////////

        String root = Environment.getExternalStorageDirectory().toString() + "/Picture-Slider/cache-Images/";
        File myDir = new File(root);

        // A missing directory is created. Otherwise its files are deleted so that copies from an
        // earlier run don't mix with this one.
        if (!myDir.exists()) {
            myDir.mkdirs();


        } else {
            String[] child = myDir.list();
            for (int i = 0; i < child.length; i++) {
                File f_temp = new File(myDir, child[i]);
                f_temp.delete();
            }

        }


        selectedImagesPath.clear();
        Log.d("Size", ImagePath.size() + "");
        // The loop counts from 1 so the file names are 1-based. For example, the second source
        // /x/b.png is copied to root + "image-2.png". A name without a dot has lastIndexOf -1, so
        // the whole name becomes the extension.
        for (int i = 1; i < ImagePath.size() + 1; i++) {

            File source_path = new File(ImagePath.get(i - 1));
            String fName = source_path.getName();
            String extension = fName.substring(fName.lastIndexOf(".") + 1);
            String destinationPath = root + "image-" + i + "." + extension;
            File file_temp_dest = new File(destinationPath);

            // A failed copy is only logged and its path is skipped, so selectedImagesPath can be
            // shorter than ImagePath and the numbering can have gaps.
            try {
                FileUtils.copyFile(source_path, file_temp_dest);
                selectedImagesPath.add(file_temp_dest.getAbsolutePath());

            } catch (Exception e) {

                e.printStackTrace();
            }

        }
        // The new source is sized to the number of files actually copied, so its selection array
        // matches arrPath.
        is2 = new ImagesSource(selectedImagesPath.size());
        is2.arrPath = selectedImagesPath;
        MyApplication.setIs(is2);

        startActivity(new Intent(Gallery.this, SelectedImages.class));
        finish();
    }

    private void strFresh() {
        getAllImages(this);
        f = (Frg_Dir) getFragmentManager().findFragmentById(R.id.frg_dir);
        f.setImgAdapter(new ImgAdapter(this, is));
        f.setGridView();
    }

    /**
     * The bucket display name is requested in the projection, but only the DATA column is read. A
     * fresh ImagesSource replaces is on each call.
     */
    public void getAllImages(Activity activity) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);

        is = new ImagesSource(cursor.getCount());
        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        while (cursor.moveToNext()) {

            String absolutePathOfImage = cursor.getString(column_index_data);
            Log.d("Path", absolutePathOfImage);
            is.arrPath.add(absolutePathOfImage);


        }
        cursor.close();

    }

    /**
     * Required by Communicator; it does nothing in this activity.
     */
    @Override
    public void checkBoxClicked(int position, boolean hasChecked) {

    }

    @Override
    public void imgClick(int position) {

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A connection that is still being set up also counts as online.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
