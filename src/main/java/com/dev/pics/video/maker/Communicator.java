/*
 * Callbacks for a tap on an image and a checkbox toggle, each identified by grid position.
 */
package com.dev.pics.video.maker;

public interface Communicator {
     void  imgClick(int position);
     void  checkBoxClicked(int position,boolean haschecked);

}
