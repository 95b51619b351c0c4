/*
 * Splash screen that shows its layout for HANDLER_TIME_DELAY (2000 ms), then opens either the
 * guide or the main screen and finishes itself.
 */
package com.pingan.aijia;

import android.os.Bundle;

import com.pingan.aijia.utils.PreferenceHelper;

/**
 * 启动界面
 */
public class SplashActivity extends BaseActivity {


    private static final int HANDLER_TIME_DELAY = 2 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String isFirstLogin = PreferenceHelper.get("IS_FRIST_LOGIN");
                // Only the exact string "false" skips the guide. A missing value or any other text
                // opens GuidePageActivity.
                if (!"false".equals(isFirstLogin)) {
                    startActivity(GuidePageActivity.class);
                } else {
                    startActivity(MainActivity.class);
                }

                // Finishes so that Back from the next screen does not return to the splash.
                finish();
            }
        }, HANDLER_TIME_DELAY);
    }
}
