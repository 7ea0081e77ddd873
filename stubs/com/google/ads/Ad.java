package com.google.ads;

// Stand-in for the legacy AdMob SDK's Ad (com.google.ads, GoogleAdMobAdsSdk jar): only what myad/Ads uses.
public interface Ad {
}
