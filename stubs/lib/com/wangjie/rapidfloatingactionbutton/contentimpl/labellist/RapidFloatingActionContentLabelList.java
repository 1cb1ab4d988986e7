// Stand-in for the RapidFloatingActionButton library (com.wangjie.rapidfloatingactionbutton),
// written for this project from the app's callers: only the members the app calls.
package com.wangjie.rapidfloatingactionbutton.contentimpl.labellist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The list the floating button opens: one row per item, its label and its round icon, right
 * aligned. A tap on a label or an icon is handed to the listener with the row's position.
 */
public class RapidFloatingActionContentLabelList extends LinearLayout {

    public interface OnRapidFloatingActionContentLabelListListener {
        void onRFACItemLabelClick(int position, RFACLabelItem item);

        void onRFACItemIconClick(int position, RFACLabelItem item);
    }

    private static final int ICON_DP = 40;

    private OnRapidFloatingActionContentLabelListListener listener;
    private List<RFACLabelItem> items = new ArrayList<RFACLabelItem>();
    private int iconShadowRadius;
    private int iconShadowColor;
    private int iconShadowDy;

    public RapidFloatingActionContentLabelList(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
    }

    public void setOnRapidFloatingActionContentLabelListListener(OnRapidFloatingActionContentLabelListListener listener) {
        this.listener = listener;
    }

    public RapidFloatingActionContentLabelList setItems(List<RFACLabelItem> items) {
        this.items = items == null ? new ArrayList<RFACLabelItem>() : items;
        rebuild();
        return this;
    }

    /** Blur radius of the icons' shadow, in pixels. */
    public RapidFloatingActionContentLabelList setIconShadowRadius(int radius) {
        this.iconShadowRadius = radius;
        rebuild();
        return this;
    }

    public RapidFloatingActionContentLabelList setIconShadowColor(int color) {
        this.iconShadowColor = color;
        rebuild();
        return this;
    }

    /** Downward offset of the icons' shadow, in pixels. */
    public RapidFloatingActionContentLabelList setIconShadowDy(int dy) {
        this.iconShadowDy = dy;
        rebuild();
        return this;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void rebuild() {
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final RFACLabelItem item = items.get(i);

            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);

            TextView label = new TextView(getContext());
            label.setText(item.getLabel());
            label.setTextColor(item.getLabelColor());
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getLabelSizeSp());
            if (item.getLabelBackgroundDrawable() != null) {
                label.setBackground(item.getLabelBackgroundDrawable());
            }
            label.setPadding(dp(8), dp(4), dp(8), dp(4));
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRFACItemLabelClick(position, item);
                    }
                }
            });
            LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            labelParams.rightMargin = dp(12);
            row.addView(label, labelParams);

            IconView icon = new IconView(getContext(), item);
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRFACItemIconClick(position, item);
                    }
                }
            });
            int pad = iconShadowRadius + Math.abs(iconShadowDy);
            int size = dp(ICON_DP) + 2 * pad;
            row.addView(icon, new LayoutParams(size, size));

            LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rowParams.bottomMargin = dp(8);
            addView(row, rowParams);
        }
    }

    /** The round icon of a row: a circle in the item's colour (pressed colour while pressed). */
    private class IconView extends View {
        private final RFACLabelItem item;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Drawable image;

        IconView(Context context, RFACLabelItem item) {
            super(context);
            this.item = item;
            Drawable d = null;
            if (item.getResId() != 0) {
                try {
                    d = context.getDrawable(item.getResId());
                } catch (RuntimeException e) {
                    d = null;
                }
            }
            image = d;
            setClickable(true);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        protected void drawableStateChanged() {
            super.drawableStateChanged();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int pad = iconShadowRadius + Math.abs(iconShadowDy);
            float r = Math.min(getWidth(), getHeight()) / 2f - pad;
            if (r <= 0) {
                return;
            }
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            paint.setColor(isPressed() ? item.getIconPressedColor() : item.getIconNormalColor());
            if (iconShadowRadius > 0) {
                paint.setShadowLayer(iconShadowRadius, 0, iconShadowDy, iconShadowColor);
            } else {
                paint.clearShadowLayer();
            }
            canvas.drawCircle(cx, cy, r, paint);
            if (image != null) {
                int half = (int) (r * 0.6f);
                image.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
                image.draw(canvas);
            }
        }
    }
}
