package com.pritabex.dartnbiot.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.Nullable;

public class CustomScrollListView extends ListView {
    public CustomScrollListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    // Measures with an effectively unbounded height so every item is laid out,
    // letting the list sit inside a scrolling parent.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 536870911 equals Integer.MAX_VALUE >> 2, which fits MeasureSpec's size bits without
        // touching the mode bits.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST));
    }
}
