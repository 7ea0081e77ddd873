package com.android.vending.licensing;

import android.app.Activity;
import android.content.res.Resources;

// Stand-in for the developer's licence check (MarketLicenseCheck in LVL's old package; used by
// MainActivity for the paid build). No licence server is reachable here, so the check always
// refuses, and a refusal ends the activity it checks.
public class MarketLicenseCheck {
    private static final MarketLicenseCheck INSTANCE = new MarketLicenseCheck();

    public static MarketLicenseCheck getInstance() {
        return INSTANCE;
    }

    public void onCreate(Activity activity, Resources resources) {
        activity.finish();
    }
}
