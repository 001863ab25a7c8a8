package com.galralin.smartmessenger.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galralin.smartmessenger.R;

/**
 * An icon with a count badge, used by the tabs and the messages icon.
 */
public class CustomBragView extends FrameLayout {

    private ImageView imgMain;
    private TextView tvBadge;

    public CustomBragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this FrameLayout itself, so the ids below are its own children.
        inflate(context, R.layout.custom_brag_view, this);
        imgMain = (ImageView) findViewById(R.id.imgMain);
        tvBadge = (TextView) findViewById(R.id.tvBadge);
    }

    public ImageView getImgMain() {
        return imgMain;
    }

    public void setImageMain(int resId) {
        imgMain.setImageResource(resId);
    }

    public void hideBadge() {
        tvBadge.setVisibility(View.GONE);
    }

    /**
     * Shows the count on the badge; an empty count or "0" hides it.
     */
    public void setCount(String count) {
        // TextUtils.isEmpty also covers null, so a missing count hides the badge too.
        if (TextUtils.isEmpty(count) || count.equals("0")) {
            hideBadge();
        } else {
            tvBadge.setText(count);
            // Made visible again, since an earlier empty or "0" count may have hidden it.
            tvBadge.setVisibility(View.VISIBLE);
        }
    }
}
