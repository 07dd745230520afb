package com.dev.pics.video.maker;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * The image grid of Gallery and SelectedImages.
 */
public class Frg_Dir extends Fragment {
    /**
     * Decoded thumbnails, kept across screens; ImgAdapter keys them by path, size and modification
     * time, so a file overwritten in place is decoded again.
     */
    static final LruCache<String, Bitmap> thumbnails = new LruCache<String, Bitmap>(100);
    private GridView gridView;
    private ImgAdapter imgAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gridView = new GridView(getActivity());
        gridView.setNumColumns(3);
        return gridView;
    }

    public void setImgAdapter(ImgAdapter imgAdapter) {
        this.imgAdapter = imgAdapter;
    }

    /**
     * Sets the adapter on the grid; a second call binds every cell again.
     */
    public void setGridView() {
        // gridView is set only in onCreateView, so calling this earlier throws
        // NullPointerException.
        gridView.setAdapter(imgAdapter);
    }

    public void clearCache() {
        // The cache is static, so this drops the thumbnails of every grid.
        thumbnails.evictAll();
    }
}
