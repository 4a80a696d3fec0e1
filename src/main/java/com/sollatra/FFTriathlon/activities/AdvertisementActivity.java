/*
 * Full-screen ad shown before the dashboard: it loads the image whose URL is the PlacePubScreen
 * config, sized to the screen, and sets it as the content background. Once the image is shown, a
 * 6-second timer opens DashboardFragmentActivity and finishes this activity. A failed or cancelled
 * load goes to the dashboard at once. Each load callback returns early when the activity is
 * already finishing, and onDestroy cancels the timer.
 */
package com.sollatra.FFTriathlon.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.application.IApplication;
import com.sollatra.FFTriathlon.utils.ConfigsDataHelper;

public class AdvertisementActivity extends Activity {

    /**
     * In milliseconds; used as both the duration and the tick interval, and since onTick is empty
     * only onFinish matters.
     */
    private final int DELAY_TIME = 6000;
    private ProgressBar mProgressBar;
    private View mLayoutContent;
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);

        mProgressBar = (ProgressBar) findViewById(R.id.prg_loading);
        mLayoutContent = findViewById(R.id.layout_content);

        // RGB_565 uses 2 bytes per pixel instead of 4: a 1080x1920 image takes about 4.1 MB
        // (2,073,600 pixels × 2) instead of about 8.3 MB, and power-of-two sampling lets the
        // decoder shrink large sources.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisc(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();

        // Only created here; it is started in onLoadingComplete, so the 6 seconds count from when
        // the image appears, not from onCreate.
        mCountDownTimer = new CountDownTimer(DELAY_TIME, DELAY_TIME) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                startActivity(new Intent(AdvertisementActivity.this, DashboardFragmentActivity.class));
                finish();
            }
        };

        // The target size is the screen dimensions held by IApplication's companion, so the
        // decoded bitmap is scaled for a full-screen background.
        ImageLoader.getInstance().loadImage(
                ConfigsDataHelper.getInstance(getApplicationContext()).getConfig("PlacePubScreen"),
                new ImageSize(IApplication.Companion.getSCREEN_WIDTH(), IApplication.Companion.getSCREEN_HEIGHT()),
                options, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // If the activity is already finishing, for example after the user left,
                        // the callback neither opens the dashboard nor finishes again.
                        if (isFinishing()) return;
                        startActivity(new Intent(AdvertisementActivity.this, DashboardFragmentActivity.class));
                        finish();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (isFinishing()) return;
                        mProgressBar.setVisibility(View.GONE);
                        // The bitmap becomes the background of the content layout rather than an
                        // ImageView's source.
                        mLayoutContent.setBackgroundDrawable(new BitmapDrawable(loadedImage));
                        // The timer starts only after the image is set, which makes onFinish the
                        // single path to the dashboard after a successful load.
                        mCountDownTimer.start();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        if (isFinishing()) return;
                        startActivity(new Intent(AdvertisementActivity.this, DashboardFragmentActivity.class));
                        finish();
                    }
                });

    }

    @Override
    protected void onDestroy() {
        // A user who left during the load or the display is not sent to the dashboard.
        mCountDownTimer.cancel();
        super.onDestroy();
    }

}
