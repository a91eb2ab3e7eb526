/*
 * Shows a splash screen whose skip button opens an activity named in a properties file, read
 * through Util together with the countdown length and flags. When a countdown is enabled, a
 * background thread sends one message per second to a Handler on the UI thread, which shows the
 * remaining count on the button, and afterwards the button reads "SKIP". The status flag keeps
 * clicks inert until then.
 */
package com.appsflyer.adx.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.appsflyer.adx.utils.LogUtils;
import com.facebook.ads.R;

import java.io.IOException;
import java.util.Random;

public class SplashActivity extends Activity{

    int minCount = 0;
    /**
     * Seconds left; stays 5 if reading the properties fails before this value is parsed.
     */
    private int second = 5;
    private boolean status = false, countDown = false, random = true;
    private String activity = null;

    Button skipButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.initSDK();
        try {
            second = Integer.parseInt(Util.getProperty("count_number", getApplicationContext()));
            countDown = Boolean.parseBoolean(Util.getProperty("is_countdown", getApplicationContext()));
            random = Boolean.parseBoolean(Util.getProperty("is_random", getApplicationContext()));
            activity = Util.getProperty("activity", getApplicationContext());
            LogUtils.log("#Count Down: " + second + " - Random: " + random);
            LogUtils.log("#Activity: " + activity);
        } catch (IOException e) {
            e.printStackTrace();
        }

        /* With a 50/50 chance, start the main activity right away */
        if (random == true) {
            Random random = new Random();
            // nextInt(2) returns 0 or 1, so value is 1 or 2 and only 1 launches.
            int value = random.nextInt(2) + 1;
            if(value != 2){
                startMainApplication();
            }
        }
        setContentView(R.layout.activity_splash);

        skipButton = findViewById(R.id.splash_skip);

        if (countDown) {
            new Thread(new Runnable() {
                // Built in the Runnable's field initializer, which runs on the UI thread during
                // onCreate, so handleMessage may update skipButton.
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Shows the value then decrements it, so with second = 5 the button reads
                        // 5, 4, 3, 2, 1 and the loop ends once second reaches minCount (0).
                        skipButton.setText(second + "");
                        if (second > minCount) {
                            second--;
                        }
                    }
                };
                @Override
                public void run() {
                    while (minCount != second) {
                        try {
                            handler.sendMessage(handler.obtainMessage());
                            Thread.sleep(1000);
                        } catch (Throwable t) {
                        }
                    }
                    if (minCount == second) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                skipButton.setText("SKIP");
                                status = true;
                            }
                        });
                    }
                }
            }).start();
        }
        else{
            // Without a countdown the button works at once.
            status = true;
        }

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(status == true){
                    startMainApplication();
                }
            }
        });
    }

    private void startMainApplication() {
        try {
            // A failed class lookup is only logged, leaving the splash on screen.
            Intent intent = new Intent(getApplicationContext(), Class.forName(activity));
            // With overridePendingTransition(0, 0), this suppresses the transition animation.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        } catch (ClassNotFoundException e) {
            LogUtils.log(e);
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

}
