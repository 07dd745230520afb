package com.dev.pics.video.maker;

/**
 * The FileDialog for opening an existing file.
 */
public class OpenFileDialog extends FileDialog {
}
