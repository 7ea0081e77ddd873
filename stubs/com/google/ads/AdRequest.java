package com.google.ads;

// Stand-in for the legacy AdMob SDK's AdRequest: an empty request and the one error code the stand-in AdView reports.
public class AdRequest {
    public enum ErrorCode {
        NO_FILL
    }
}
