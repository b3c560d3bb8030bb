/*
 * Hides the action bar and makes the status bar transparent with dark icons on Lollipop and later,
 * or translucent on KitKat. A spacer view's height is then set to the status bar height, so the
 * content starts below the bar.
 */
package com.pelvabex.createbyai;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    private View positionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain position_view, because applyStatusBarPadding resizes it right
        // after this.
        setContentView(R.layout.activity_base);
        positionView = findViewById(R.id.position_view);

        // 状态栏透明和间距处理
        applyStatusBarPadding();
    }

    private void applyStatusBarPadding() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Below KitKat nothing changes and the spacer keeps its height from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                 /* 实现状态栏图标和文字颜色为暗色 */
                getWindow().setStatusBarColor(Color.TRANSPARENT);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                // KitKat cannot color the bar, so the window is made translucent instead, which
                // also lets content draw beneath it.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            int statusHeight = getStatusBarHeight();
            //获取到状态栏高度
            ViewGroup.LayoutParams positionLayoutParams = positionView.getLayoutParams();
            positionLayoutParams.height = statusHeight;
            positionView.setLayoutParams(positionLayoutParams);
        }
    }

    /**
     * Looks up the framework's status_bar_height dimen. On any failure it returns 0, which
     * collapses the spacer.
     */
    private int getStatusBarHeight() {
        int result = 0;
        //获取状态栏高度的资源id
        try {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            result = getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
