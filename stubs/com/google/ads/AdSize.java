package com.google.ads;

// Stand-in for the legacy AdMob SDK's AdSize: only the BANNER size myad/Ads asks for.
public class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
