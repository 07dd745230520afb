/*
 * Lists the files in a cache-Video directory under external storage and shows their names in a
 * ListView through an inner adapter that reads the shared FileNames list. Tapping a name opens a
 * dialog to view, share or delete that file. A delete rescans the directory and installs a new
 * adapter. If the directory does not exist, a toast says so and the list is left as it was. The
 * banner ad is visible only while online.
 */
package com.dev.pics.video.maker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Projects_Activity extends Activity {

    private ListView mListView;
    /**
     * populateProjectList replaces this list as a whole. The adapter reads the field directly, so
     * its rows follow whichever list was assigned last.
     */
    private List<File> FileNames;
    private Project_Adapter project_adapter;
    private String rootAddress = null;
    private AdView adview;
    private LinearLayout adLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projects_);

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

        populateProjectList();
    }


    private void showDialog(final File f) {
        // The file URI is captured by all three button listeners below.
        final Uri uri = Uri.fromFile(f);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(f.getName());

        dialog.setPositiveButton("View", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The generic video type lets the system pick a player app.
                intent.setDataAndType(uri, "video/*");
                startActivity(intent);
            }
        });

        dialog.setNegativeButton("Share", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {


                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // The chooser lets the user pick the target app for the video stream.
                startActivity(Intent.createChooser(share, "Share Video!"));

            }
        });

        dialog.setNeutralButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {


                // After the file is removed, the directory is rescanned and a fresh adapter is
                // set, so the deleted name drops out of the list.
                f.delete();
                project_adapter.notifyDataSetChanged();
                populateProjectList();

            }
        });


        dialog.show();
    }


    private void populateProjectList() {
        // The path is rebuilt on every call, including after each delete.
        rootAddress = Environment.getExternalStorageDirectory().toString() + "/Picture-Slider/cache-Video/";
        File myDir = new File(rootAddress);

        if (myDir.exists()) {
            FileNames = new ArrayList<>();
            File[] files = myDir.listFiles();
            // Files keep the order listFiles returns; they are not sorted.
            for (File file : files) {
                FileNames.add(file);
            }
            project_adapter = new Project_Adapter(Projects_Activity.this);
            mListView = (ListView) findViewById(R.id.projects_list);
            mListView.setAdapter(project_adapter);
        } else {
            Toast.makeText(Projects_Activity.this, "No Projects", Toast.LENGTH_SHORT).show();
        }
    }


    private class Project_Adapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater mInflater;

        public Project_Adapter(Context c) {
            mContext = c;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return FileNames.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the File.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final viewHolder holder;


            // A holder is made only for a new row; a recycled row gives back its holder through
            // the tag.
            if (view == null) {
                holder = new viewHolder();
                view = mInflater.inflate(R.layout.projects_view, null);
                holder.mTextView = (TextView) view.findViewById(R.id.txt_fileName);
                view.setTag(holder);
            } else {
                holder = (viewHolder) view.getTag();
            }

            // The id and click listener are reset on every bind because a recycled row can show a
            // different position. The listener captures the final position.
            holder.mTextView.setId(position);
            holder.mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    showDialog(FileNames.get(position));
                }
            });
            holder.mTextView.setText(FileNames.get(position).getName());
            holder.id = position;


            return view;
        }


        /**
         * Caches the row's TextView so recycled rows skip findViewById.
         */
        class viewHolder {
            TextView mTextView;
            int id;
        }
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

}
