package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's banner size (an ad service, not rebuilt).
 */
public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
