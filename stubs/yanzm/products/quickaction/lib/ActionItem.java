package yanzm.products.quickaction.lib;

import android.graphics.drawable.Drawable;
import android.view.View;

// Stand-in for QuickActionLib's ActionItem (yanzm/QuickActionLib): one entry of a QuickAction popup.
public class ActionItem {
    String mTitle;
    Drawable mIcon;
    View.OnClickListener mListener;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }
}
