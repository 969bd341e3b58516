/*
 * Resizes the first child of an activity's content frame to the visible window height after each
 * layout pass that changes it, so the layout shrinks when the soft keyboard covers part of the
 * screen. attach creates the instance and registers it as a global layout listener. The instance
 * is referenced only by that listener.
 */
package com.lanremex.asurada.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftKeyboardResizer {
    private View contentView;
    /**
     * Starts at 0, so the first layout pass always applies a height.
     */
    private int lastVisibleHeight;
    private FrameLayout.LayoutParams contentParams;


    private SoftKeyboardResizer(Activity activity) {
        // The content view must already be set, or getChildAt(0) returns null and the next line
        // throws.
        FrameLayout content = activity.findViewById(android.R.id.content);
        this.contentView = content.getChildAt(0);

        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                SoftKeyboardResizer.this.adjustContentHeight();
            }
        });
        this.contentParams = (FrameLayout.LayoutParams) this.contentView.getLayoutParams();
    }


    private void adjustContentHeight() {
        int currentHeight = getVisibleHeight();
        if (currentHeight != this.lastVisibleHeight) {

            int totalHeight = this.contentView.getRootView().getHeight();
            int heightDifference = totalHeight - currentHeight;

            // A difference above a quarter of the root height counts as a keyboard. For example, a
            // root of 2000 and a visible height of 1200 give 800, which is above 500, so the
            // height becomes 2000 - 800 = 1200.
            if (heightDifference > totalHeight / 4) {
                this.contentParams.height = totalHeight - heightDifference;
            } else {
                this.contentParams.height = currentHeight;
            }
            this.contentView.requestLayout();

            // requestLayout triggers another layout pass; recording the height makes that pass
            // skip the resize instead of looping.
            this.lastVisibleHeight = currentHeight;
        }
    }


    public static void attach(Activity activity) {
        new SoftKeyboardResizer(activity);
    }


    private int getVisibleHeight() {
        Rect r = new Rect();
        this.contentView.getWindowVisibleDisplayFrame(r);
        // The visible frame excludes the area the keyboard covers at the bottom and system bars
        // such as the status bar.
        return r.bottom - r.top;
    }
}
