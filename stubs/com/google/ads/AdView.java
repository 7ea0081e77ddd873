package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

// Stand-in for the legacy AdMob SDK's AdView. No ad network here: once an ad is requested and a
// listener is set (in either order), the listener is told on the main thread that no ad was
// received (NO_FILL), so myad/Ads falls back to the app's own ads.
public class AdView extends View implements Ad {
    private AdListener mListener;
    private boolean mRequested;

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
    }

    public void loadAd(AdRequest adRequest) {
        mRequested = true;
        reportNoFill();
    }

    public void setAdListener(AdListener adListener) {
        mListener = adListener;
        reportNoFill();
    }

    public void destroy() {
        mListener = null;
    }

    private void reportNoFill() {
        if (mListener == null || !mRequested) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (mListener != null) {
                    mListener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NO_FILL);
                }
            }
        });
    }
}
