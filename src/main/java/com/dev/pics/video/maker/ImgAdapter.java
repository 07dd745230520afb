/*
 * Binds the image grid's cells to the paths in imagesSource.arrPath. Each cell shows a thumbnail,
 * decoded once and then served from the shared Frg_Dir.thumbnails cache. On every bind both click
 * listeners are set again for the current position, so a recycled cell never reports its old
 * position. Selection lives in imagesSource.thumbnailsselection, indexed like arrPath. A bind
 * reads it into the check box, and a click writes it back before telling the Communicator.
 */
package com.dev.pics.video.maker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.io.File;

/**
 * Grid cells over imagesSource.arrPath: a thumbnail, which reports taps, and a check box, which
 * sets the image's selection flag; both report to the activity, a Communicator.
 */
public class ImgAdapter extends BaseAdapter {
    private static final int THUMBNAIL_SIZE = 200;
    private final Communicator communicator;
    private final ImagesSource imagesSource;
    private final LayoutInflater inflater;

    public ImgAdapter(Activity activity, ImagesSource imagesSource) {
        // The activity must implement Communicator, or this cast throws ClassCastException.
        this.communicator = (Communicator) activity;
        this.imagesSource = imagesSource;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        // Read on every call, so the grid reflects whatever arrPath holds when it next binds.
        return imagesSource.arrPath.size();
    }

    @Override
    public Object getItem(int position) {
        return imagesSource.arrPath.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable if arrPath is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A recycled view keeps its old image and check state; both are overwritten below.
        if (view == null) {
            view = inflater.inflate(R.layout.grid_item, parent, false);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.thumbImage);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.itemCheckBox);
        // A failed decode gives null, which clears the cell's image.
        imageView.setImageBitmap(thumbnail(imagesSource.arrPath.get(position)));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                communicator.imgClick(position);
            }
        });
        // This must come from the array on every bind; otherwise a recycled cell would keep the
        // previous position's tick. The array must be at least as long as arrPath.
        checkBox.setChecked(imagesSource.thumbnailsselection[position]);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is updated before the callback, so the communicator sees the new
                // state.
                imagesSource.thumbnailsselection[position] = checkBox.isChecked();
                communicator.checkBoxClicked(position, checkBox.isChecked());
            }
        });
        return view;
    }

    /**
     * Decodes the file down-sampled to about THUMBNAIL_SIZE pixels, or takes it from the cache.
     */
    private Bitmap thumbnail(String path) {
        File file = new File(path);
        // Length and modification time are part of the key, so a file rewritten in place looks up
        // a new entry. The old bitmap just ages out of the LRU.
        String key = path + ":" + file.length() + ":" + file.lastModified();
        Bitmap bitmap = Frg_Dir.thumbnails.get(key);
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the dimensions, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // For a 4000x3000 image, 4000/200 gives 20; the decoder rounds this down to a power of
            // two, 16, giving 250x187. A 40x40 image gives 0, raised to 1, so it decodes at full
            // size. A failed bounds read leaves -1, which also ends up as 1.
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMBNAIL_SIZE);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
            // Failed decodes are not cached, so they are retried on the next bind.
            if (bitmap != null) {
                Frg_Dir.thumbnails.put(key, bitmap);
            }
        }
        return bitmap;
    }
}
