package com.github.hiteshsondhi88.libffmpeg;

/**
 * Replacement of the FFmpeg library's handler for loadBinary; its callbacks do nothing unless
 * overridden.
 */
public class LoadBinaryResponseHandler {

    public void onSuccess() {
    }

    public void onFailure() {
    }
}
