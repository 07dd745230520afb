package com.github.hiteshsondhi88.libffmpeg;

/**
 * Replacement of the FFmpeg library's handler for execute; its callbacks, called on the main
 * thread, do nothing unless overridden.
 */
public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
