// Stand-in for the RapidFloatingActionButton library (com.wangjie.rapidfloatingactionbutton),
// written for this project from the app's callers: only the members the app calls.
package com.wangjie.rapidfloatingactionbutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * The layout that holds the floating button. While the button's list is open it covers itself
 * with a tinted frame (a tap on it closes the list) and shows the list above the button.
 */
public class RapidFloatingActionLayout extends RelativeLayout {

    private int frameColor = Color.WHITE;
    private float frameAlpha = 0.7f;
    private View frame;
    private View content;

    public RapidFloatingActionLayout(Context context) {
        this(context, null);
    }

    public RapidFloatingActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFrameColor(int color) {
        this.frameColor = color;
        if (frame != null) {
            frame.setBackgroundColor(color);
        }
    }

    public void setFrameAlpha(float alpha) {
        this.frameAlpha = alpha;
        if (frame != null) {
            frame.setAlpha(alpha);
        }
    }

    /** Puts the frame and the list in, replacing those of an earlier build. */
    void attach(View content, RapidFloatingActionButton button, View.OnClickListener onFrameClick) {
        if (frame != null) {
            removeView(frame);
        }
        if (this.content != null) {
            removeView(this.content);
        }
        frame = new View(getContext());
        frame.setBackgroundColor(frameColor);
        frame.setAlpha(frameAlpha);
        frame.setVisibility(GONE);
        frame.setOnClickListener(onFrameClick);
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (button.getParent() == this) {
            if (button.getId() == NO_ID) {
                button.setId(generateViewId());
            }
            params.addRule(ABOVE, button.getId());
            params.addRule(ALIGN_RIGHT, button.getId());
        } else {
            params.addRule(ALIGN_PARENT_BOTTOM);
            params.addRule(ALIGN_PARENT_RIGHT);
        }
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        content.setVisibility(GONE);
        addView(content, params);
        this.content = content;
        button.bringToFront();
    }

    /**
     * This stub shows or hides the frame and the list at once, with no animation, while the
     * library animates them open and closed.
     */
    void showContent(boolean show) {
        if (frame != null) {
            frame.setVisibility(show ? VISIBLE : GONE);
        }
        if (content != null) {
            content.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
