package yanzm.products.quickaction.lib;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

// Stand-in for QuickActionLib's QuickAction (yanzm/QuickActionLib): a popup by the anchor view
// with one entry (icon over title) per ActionItem, built in code. The library's animations are
// not rebuilt; layout style 1 (STYLE_BUTTON) lays the entries in a row, others in a column.
public class QuickAction {
    private final View mAnchor;
    private final LinearLayout mTrack;
    private PopupWindow mWindow;

    public QuickAction(View anchor) {
        mAnchor = anchor;
        mTrack = new LinearLayout(anchor.getContext());
        mTrack.setBackgroundColor(Color.DKGRAY);
    }

    public void addActionItem(ActionItem action) {
        TextView entry = new TextView(mAnchor.getContext());
        entry.setText(action.mTitle);
        entry.setTextColor(Color.WHITE);
        entry.setGravity(Gravity.CENTER);
        entry.setPadding(12, 8, 12, 8);
        entry.setCompoundDrawablesWithIntrinsicBounds(null, action.mIcon, null, null);
        entry.setOnClickListener(action.mListener);
        mTrack.addView(entry);
    }

    public void setAnimStyle(int animStyle) {
    }

    public void setLayoutStyle(int layoutStyle) {
        mTrack.setOrientation(layoutStyle == 1 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
    }

    public void show() {
        mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mWindow.setOutsideTouchable(true);
        mWindow.showAsDropDown(mAnchor);
    }

    public void dismiss() {
        if (mWindow != null) {
            mWindow.dismiss();
        }
    }
}
