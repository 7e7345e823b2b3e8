/*
 * Counts down time seconds (time * 1000 ms, e.g. 5 → 5000) in a single interval; on expiry it sets
 * timedOut and calls the optional listener, which AsyncAdLoader checks after cancelling.
 */
package com.transsion.innerloopsdk;

import android.os.CountDownTimer;

public class AdLoadTimeout extends CountDownTimer {
    public final TimeoutListener listener;
    public boolean timedOut;

    public AdLoadTimeout(int time, TimeoutListener listener) {
        super(time * 1000L, time * 1000L);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        this.timedOut = true;
        if (this.listener != null)
            this.listener.onTimeout();
    }

    public interface TimeoutListener {
        void onTimeout();
    }
}
