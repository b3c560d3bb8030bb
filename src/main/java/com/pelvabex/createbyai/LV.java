/*
 * Lottie animation view that passes the width measure spec for both dimensions, so its height is
 * measured under the same constraint as its width and it lays out square.
 */
package com.pelvabex.createbyai;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

public class LV extends LottieAnimationView {

    public LV(Context context) {
        super(context);
    }

    public LV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // height follows the width spec, keeping the view square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
