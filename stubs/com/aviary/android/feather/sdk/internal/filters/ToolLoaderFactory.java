package com.aviary.android.feather.sdk.internal.filters;

/**
 * Stand-in for the photo editor SDK's tool names (the editor is an outside program, not rebuilt).
 */
public class ToolLoaderFactory {

    public enum Tools {
        EFFECTS, FOCUS, COLOR, LIGHTING, ORIENTATION, VIGNETTE, BLEMISH, BLUR, TEXT, WHITEN, REDEYE, DRAW,
        SPLASH, SHARPNESS, ENHANCE, CROP
    }
}
