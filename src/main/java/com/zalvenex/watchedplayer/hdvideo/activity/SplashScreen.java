/*
 * Colors the status bar, asks the application object to load an ad when a network is available,
 * and after 5 s opens the main activity through AppClass.openActivity. It finishes itself 2.5 s
 * after that launch. onDestroy cancels the 5 s launch if the splash is destroyed first.
 */
package com.zalvenex.watchedplayer.hdvideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import com.zalvenex.watchedplayer.hdvideo.R;
import com.zalvenex.watchedplayer.hdvideo.classes.AppClass;

import unnamed.CommonUtils;

public class SplashScreen extends Activity {
    private AppClass app;
    /**
     * Kept as a field so onDestroy can cancel the pending launch on this same handler.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // The translucent flag is cleared and the system-bar background flag added because
        // setStatusBarColor has no effect without them.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.splashcolor));
        setContentView(R.layout.activity_splash);
        initApp();
        if (CommonUtils.isNetworkAvailable(this))
        {
            app.loadAd("YOUR_APP_ID_YOUR_PLACEMENT_ID");
        }
        // The main screen opens after 5 s whether or not the ad has loaded, unless the splash is
        // gone by then.
        handler.postDelayed(new LaunchTask(), 5000);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initApp()
    {
        // The cast holds only when the app's application class is AppClass.
        app = (AppClass) getApplicationContext();
    }

    @Override
    protected void onDestroy()
    {
        // Passing null removes every callback and message on this handler, so a launch that is
        // still waiting does not open the main screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    class LaunchTask implements Runnable
    {

        @Override
        public void run()
        {
            Intent loadLevel = new Intent(SplashScreen.this, HDMXPlayerMainActivity.class);
            AppClass.openActivity(SplashScreen.this,loadLevel);
            // The splash stays behind the new screen for 2.5 s before it finishes.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    finish();
                }
            }, 2500);
        }
    }
}
