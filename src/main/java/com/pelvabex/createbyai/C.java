/*
 * Progress screen opened through start: a Lottie animation plays while a text view shows its
 * progress as a percentage. Progress and closing are driven from elsewhere through EventBus
 * MessageEvents. Key "s2" with an Integer payload sets the animation position, and key "s3" closes
 * the page. Because finish is overridden to do nothing, the "s3" handler calls super.finish, and
 * that is the only path in this class that closes the page.
 */
package com.pelvabex.createbyai;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.pelvabex.createbyai.size.event.MessageEvent;

/*
* progress page
* */
public class C extends AppCompatActivity {

    private LottieAnimationView lottieView;
    private TextView progressText, tipText;

    public static void start(Context context) {
        Intent intent = new Intent(context, C.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c);
        progressText = findViewById(R.id.tv_c_progress);
        lottieView = findViewById(R.id.lv_c_lottie_layer);
        tipText = findViewById(R.id.tv_c_tip);
        setStatusBarColor(getResources().getColor(R.color.c_status_bar));
        tipText.setText("App processing... please wait a second.");
        // Fires as the animation updates; the fraction is multiplied by 100 and truncated, so
        // 0.756 shows as 75%.
        lottieView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    progressText.setText(String.valueOf((int) (animation.getAnimatedFraction() * 100)) + "%");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // Registered last, after the views are bound, so an incoming event can already use
        // lottieView.
        EventBus.getDefault().register(this);
    }

    protected void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //let the window draw the status bar background
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * MAIN delivery lets the handler touch views whatever thread posted the event; a payload of 40
     * sets progress 0.4, and payloads that are not Integers are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        try {
            String key = event.getKey();
            if (TextUtils.equals(key, "s2")) {
                Object payload = event.getPayload();
                if (payload instanceof Integer) {
                    int value = (int) payload;
                    lottieView.setProgress(value / 100f);
                }
            } else if (TextUtils.equals(key, "s3")) {
                // Calls the parent's finish directly, going around the no-op override below.
                super.finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Unregistering stops events from reaching this destroyed instance; the animation and
            // its listeners are only cleared when it is still running.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            if (lottieView.isAnimating()) {
                lottieView.cancelAnimation();
                lottieView.removeAllUpdateListeners();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // the page only closes on the "s3" event
    }
}
