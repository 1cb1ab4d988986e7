// Stand-in for the RapidFloatingActionButton library (com.wangjie.rapidfloatingactionbutton),
// written for this project from the app's callers: only the members the app calls.
package com.wangjie.rapidfloatingactionbutton;

import android.content.Context;
import android.view.View;

/** Ties the button, its layout and its list together: a tap on the button opens or closes the list. */
public class RapidFloatingActionHelper {

    private final RapidFloatingActionLayout layout;
    private final RapidFloatingActionButton button;
    private final View content;
    private boolean expanded;

    /** The context is not needed by this stand-in; it is taken for the callers' form. */
    public RapidFloatingActionHelper(Context context, RapidFloatingActionLayout layout,
                                     RapidFloatingActionButton button, View content) {
        this.layout = layout;
        this.button = button;
        // The library's helper takes a RapidFloatingActionContent here; this stub takes any View.
        this.content = content;
    }

    /** Puts the list into the layout (closed) and makes the button open and close it. */
    public RapidFloatingActionHelper build() {
        layout.attach(content, button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseContent();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded) {
                    collapseContent();
                } else {
                    expandContent();
                }
            }
        });
        expanded = false;
        return this;
    }

    private void expandContent() {
        expanded = true;
        layout.showContent(true);
        button.setExpanded(true);
    }

    public void collapseContent() {
        expanded = false;
        layout.showContent(false);
        button.setExpanded(false);
    }
}
