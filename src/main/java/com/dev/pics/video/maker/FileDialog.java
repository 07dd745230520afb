/*
 * Shows a folder browser as a bare ListView inside a support DialogFragment. It starts at the root
 * of external storage. Tapping a folder lists that folder in place, and tapping a file passes it
 * to the hosting activity and closes the dialog. The files list and the adapter's name list are
 * rebuilt together by showFolder, so row i always shows files.get(i) and a click position indexes
 * files directly. The dialog needs an "extension" argument and a host activity that implements
 * OnFileSelectedListener.
 */
package com.dev.pics.video.maker;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Browses external storage: lists the current folder's sub-folders and the files with the
 * "extension" argument, with ".." to go up. A chosen file goes to the activity, which is the
 * OnFileSelectedListener.
 */
public class FileDialog extends DialogFragment {

    /**
     * The click handler casts getActivity() to this type, so a host that does not implement it
     * fails with ClassCastException on the first file tap.
     */
    public interface OnFileSelectedListener {
        void onFileSelected(FileDialog dialog, File file);
    }

    private final List<File> files = new ArrayList<File>();
    private ListView listView;
    private String extension;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dot makes endsWith test only a true suffix: an argument "mp3" gives ".mp3", which
        // matches "one.mp3" but not "xmp3".
        extension = "." + getArguments().getString("extension");
        listView = new ListView(getActivity());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Directories include the ".." entry, so tapping it moves up one level.
                File file = files.get(position);
                if (file.isDirectory()) {
                    showFolder(file);
                } else {
                    ((OnFileSelectedListener) getActivity()).onFileSelected(FileDialog.this, file);
                    dismiss();
                }
            }
        });
        // Called after the listener is set, so the first listing is clickable as soon as it
        // appears.
        showFolder(Environment.getExternalStorageDirectory());
        return listView;
    }

    private void showFolder(File folder) {
        List<String> names = new ArrayList<String>();
        // Cleared first so positions from the previous folder can't point at stale files.
        files.clear();
        // At the filesystem root the parent is null, so no ".." row is shown.
        if (folder.getParentFile() != null) {
            files.add(folder.getParentFile());
            names.add("..");
        }
        // listFiles gives null for an unreadable folder, which then lists only "..".
        File[] children = folder.listFiles();
        if (children != null) {
            // File sorts by path name, so folders and files are interleaved alphabetically rather
            // than grouped.
            Arrays.sort(children);
            for (File child : children) {
                // Folders are listed whatever their name, with a trailing "/" to mark them.
                if (child.isDirectory()) {
                    files.add(child);
                    names.add(child.getName() + "/");
                } else if (child.getName().toLowerCase().endsWith(extension)) {
                    files.add(child);
                    names.add(child.getName());
                }
            }
        }
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
    }
}
