/*
 * Full-screen dialog that shows a blinking text and a clock updated every second while the dialog
 * is visible. A tap on the background notifies an optional listener and closes the dialog. show
 * starts the blink and posts a self-repeating Runnable on a Handler. dismiss stops the animation
 * and the ticks by clearing a flag and removing all pending Handler callbacks.
 */
package com.calnolix.lsatuymk.presentation.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnolix.lsatuymk.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ScreenSaverDialog extends Dialog {
    /**
     * Optional: when it is null, a tap only dismisses the dialog.
     */
    public ScreenSaverListener listener;
    @BindView(R.id.help_background)
    RelativeLayout background;
    @BindView(R.id.screensaver_text)
    TextView screensaverText;
    @BindView(R.id.screensaver_time)
    TextView screenSaverClock;
    private android.os.Handler handler;
    private Animation blinkAnimation;

    /**
     * The ticker checks this on each run and stops reposting itself once stopClock clears it.
     */
    private boolean clockRunning;
    /**
     * 24-hour hours, minutes and seconds, for example 14:05:09.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private final Runnable clockTicker = new Runnable() {
        @Override
        public void run() {
            if (clockRunning) {
                if (screenSaverClock != null) {
                    screenSaverClock.setText(currentTime());
                }
                // Reposting itself one second later keeps the clock ticking, while the first run
                // comes from startClock's immediate post.
                handler.postDelayed(this, 1000);
            }
        }
    };

    public ScreenSaverDialog(Context context) {
        super(context, R.style.FullScreenDialogStyle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.validation_screensaver);
        ButterKnife.bind(this);

        blinkAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.blink_animation);

        // new Handler() attaches to the looper of the constructing thread, so the dialog must be
        // built on a thread that has a looper.
        handler = new Handler();

        background.setOnClickListener(this::onBackgroundClick);
    }

    private String currentTime() {
        return timeFormat.format(new Date(System.currentTimeMillis()));
    }

    private void onBackgroundClick(View v) {
        if (listener != null) {
            listener.onTap();
        }
        // The listener runs before dismiss, so it sees the dialog still showing.
        dismiss();
    }

    private void startClock() {
        clockRunning = true;
        handler.post(clockTicker);
    }

    private void stopClock() {
        clockRunning = false;
        if (handler != null) {
            // Passing null removes every pending callback and message on this handler, including a
            // tick already queued.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void dismiss() {
        screensaverText.clearAnimation();
        // The clock stops before the window goes away, so no tick writes to the clock after
        // dismissal.
        stopClock();
        super.dismiss();
    }

    @Override
    public void show() {
        screensaverText.startAnimation(blinkAnimation);
        startClock();
        super.show();
    }

    public interface ScreenSaverListener {

        void onTap();
    }
}
