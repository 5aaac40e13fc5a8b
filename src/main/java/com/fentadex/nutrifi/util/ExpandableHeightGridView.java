/*
 * A GridView that can measure itself at full content height rather than inside its parent's height
 * limit. This lets the whole grid show inside a scrolling parent. Expansion is switched on by
 * setExpanded before the next measure.
 */
package com.fentadex.nutrifi.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExpandableHeightGridView extends GridView {

    /**
     * Defaults to false, so the grid measures like a plain GridView until it is switched on.
     */
    boolean expanded = false;

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded()) {
            // Calculate entire height by providing a very large height hint.
            // View.MEASURED_SIZE_MASK represents the largest height possible.
            int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);

            // The measured height is written into the layout params so the parent gives every row
            // room. This needs layout params to be present when the grid is measured.
            getLayoutParams().height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setExpanded(boolean expanded) {
        // Takes effect at the next measure pass; this setter does not request a layout itself.
        this.expanded = expanded;
    }

}
