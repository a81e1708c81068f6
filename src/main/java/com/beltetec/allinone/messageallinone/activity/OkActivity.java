/*
 * Shows the activity_ok layout for about one second and then closes itself. MainActivity starts it
 * after each interstitial closes.
 */
package com.beltetec.allinone.messageallinone.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.beltetec.allinone.messageallinone.R;

public class OkActivity extends AppCompatActivity {
    private WebView webView;
    private CountDownTimer countDownTimer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ok);
        // Both the total time and the interval are 1000 ms, so onFinish calls finish one second
        // after start.
        countDownTimer = new CountDownTimer(1000,1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                    finish();
            }
        };countDownTimer.start();
    }
}
