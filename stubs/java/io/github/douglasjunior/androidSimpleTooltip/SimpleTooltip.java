/*
 * Stand-in for SimpleTooltip (not served by any registry): a small working replacement with the
 * members the app calls. It shows the content in a popup anchored to a view.
 */
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup with a layout's content, next to an anchor view.
 */
public class SimpleTooltip {

    private final PopupWindow popup;
    private final View anchor;
    private final View content;
    private final int gravity;

    private SimpleTooltip(Builder builder) {
        this.anchor = builder.anchorView;
        this.gravity = builder.gravity;
        this.content = LayoutInflater.from(builder.context).inflate(builder.contentLayout, null, false);
        this.popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(builder.transparentOverlay ? Color.TRANSPARENT : Color.argb(96, 0, 0, 0)));
        if (!builder.animated) {
            popup.setAnimationStyle(0);
        }
    }

    public <T extends View> T findViewById(int id) {
        return content.findViewById(id);
    }

    /**
     * Shows the popup beside the anchor (at its end for Gravity.END, else below it).
     */
    public void show() {
        // In this stub Gravity.END shifts the popup right by the anchor's width minus the
        // content's width, so their right edges line up (200 − 120 = 80 px). Any other gravity,
        // TOP included, drops the popup below the anchor, whereas SimpleTooltip places the tooltip
        // on the named side.
        if (gravity == Gravity.END) {
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popup.showAsDropDown(anchor, anchor.getWidth() - content.getMeasuredWidth(), 0);
        } else {
            popup.showAsDropDown(anchor);
        }
    }

    public void dismiss() {
        popup.dismiss();
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private int contentLayout;
        private int gravity = Gravity.BOTTOM;
        private boolean animated = true;
        private boolean transparentOverlay = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder contentView(int layoutRes) {
            this.contentLayout = layoutRes;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder transparentOverlay(boolean transparentOverlay) {
            this.transparentOverlay = transparentOverlay;
            return this;
        }

        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
