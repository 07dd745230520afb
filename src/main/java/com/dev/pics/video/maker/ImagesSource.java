/*
 * Holds image paths next to a boolean selection array whose size is fixed at construction; count
 * keeps that size and does not change as paths are added.
 */
package com.dev.pics.video.maker;

import java.util.ArrayList;
import java.util.List;

public class ImagesSource {

    public  boolean[] thumbnailsselection;
    public int count;
    public List<String> arrPath;
    public ImagesSource(int count) {

        this.count = count;
        arrPath = new ArrayList<String>();
        thumbnailsselection = new boolean[this.count];
        for (int i = 0; i < thumbnailsselection.length; i++) {
            thumbnailsselection[i] = false;
        }

    }


}
