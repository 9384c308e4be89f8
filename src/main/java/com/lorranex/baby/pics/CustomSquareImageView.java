/*
 * Passes the width measure spec in place of the height spec. The view is therefore measured square
 * at whatever width the parent allows, and the parent's height constraint is ignored.
 */
package com.lorranex.baby.pics;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

// An ImageView whose height follows its width.
public class CustomSquareImageView extends AppCompatImageView {

    public CustomSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
