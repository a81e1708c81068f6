/*
 * Shows a splash screen with a loading percentage and a native ad, checks overlay and storage
 * permissions, then opens MainActivity. onCreate builds the screen, starts the native ad request,
 * prepares the counter runnable, calls PackageInstall.getInstance on a background thread and then
 * runs the permission check. The counter thread only starts once the checks pass. On API levels
 * below M it starts at once; otherwise it starts after the overlay check (possibly via the
 * settings screen and onActivityResult) and the storage grant (possibly via
 * onRequestPermissionsResult). Each tick is posted to the main thread, and the tick that shows
 * 100% calls startMain. A refused overlay or storage permission closes the splash without opening
 * MainActivity.
 */
package com.beltetec.allinone.messageallinone.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdView;
import com.beltetec.allinone.messageallinone.PackageInstall;
import com.beltetec.allinone.messageallinone.R;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends AppCompatActivity {
    private TextView tvLoading;
    private int version;
    /**
     * Upper bound for the counter: values 0 to 100 are shown, so after the tick that shows 100 the
     * counter becomes 101 and later ticks change nothing.
     */
    private int size = 101;
    private String dot = "";
    /**
     * Read and incremented only inside runnables posted to the main-thread handler, never on the
     * sleeping background thread.
     */
    private int loading = 0;
    private Runnable runnable;
    private Handler handler;
    /**
     * Used both for the overlay settings screen and for the storage permission request; the two
     * answers arrive through different callbacks, onActivityResult and onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE = 101;

    private InterstitialAd interstitialAd;
    private NativeAd nativeAd;
    /**
     * The inflated native ad item; linearLayout is the container in the splash layout that hosts
     * it and whose visibility follows the ad result.
     */
    private LinearLayout adView;
    private LinearLayout linearLayout;
    private TextView fbNativeAdTitle;
    private TextView fbNativeAdBody;
    private Button fbNativeAdCallToAction;
    private MediaView fbNativeAdMedia;
    private LinearLayout mLayoutAddChoices;
    private AdView bannerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        tvLoading = findViewById(R.id.splash_tv_loading);
        // Must be looked up before loadFacebookAd, which clears this container and adds the ad
        // item to it.
        linearLayout= findViewById(R.id.nativefbads);
        loadFacebookAd();

        // Created on the main thread with no looper argument, so it is bound to the main looper
        // and posted ticks run on the UI thread where tvLoading may be touched.
        handler = new Handler();
        // Only built here; each permission path starts it on a new Thread once the needed grants
        // are in place.
        runnable = new Runnable() {
            @Override
            public void run() {
                // This loop runs until the splash is finishing. It posts one tick every 40 ms, so
                // 101 ticks take about 4 seconds to reach MainActivity.
                for (; !isFinishing(); ) {
                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        // An interruption is only printed; the loop keeps going and posts the tick
                        // anyway.
                        e.printStackTrace();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loading < size) {
                                tvLoading.setText("Loading Ads...." + loading + "%");
                                // Example: the tick with loading at 100 shows "Loading
                                // Ads....100%", calls startMain, then raises loading to 101 so the
                                // guard above stops further updates.
                                if (loading == 100) {
                                    startMain();
                                }
                                loading++;
                            }
                        }
                    });

                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The returned instance is not kept; the call runs off the main thread with the
                // activity as its context.
                PackageInstall.getInstance(SplashActivity.this);

            }
        }).start();
        checkPermission();

    }

    private void checkPermission() {
        version = Build.VERSION.SDK_INT;
        // Below API M runtime permissions are granted at install time, so no checks are needed and
        // the counter starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkDrawOverlayPermission();
        } else {
            new Thread(runnable).start();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void checkDrawOverlayPermission() {
        // Without overlay permission the app's own entry in the system overlay settings is opened,
        // and the answer comes back through onActivityResult with REQUEST_CODE.
        if (!Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            if (!checkIfAlreadyHavePermission()) {
                requestForSpecificPermission();
            } else {
                new Thread(runnable).start();
            }
        }
    }

    private boolean checkIfAlreadyHavePermission() {
        // Only WRITE_EXTERNAL_STORAGE is checked here; the overlay permission is checked
        // separately with Settings.canDrawOverlays.
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestForSpecificPermission() {
        // The user's answer is delivered to onRequestPermissionsResult with REQUEST_CODE.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            //Checking the request code of our request
            case REQUEST_CODE:

                //If permission is granted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new Thread(runnable).start();
                } else {
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * finish removes the splash from the back stack and makes isFinishing true, which ends the
     * background counter loop.
     */
    private void startMain() {
        Intent it = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(it);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            // Settings.canDrawOverlays exists only from API M, so the check is guarded again here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Without overlay permission the splash closes. With it, the storage answer
                // arrives in onRequestPermissionsResult, or the counter starts if storage is
                // already granted.
                if (!Settings.canDrawOverlays(this)) {
                    // You don't have permission
                    finish();
                } else {
                    if (!checkIfAlreadyHavePermission()) {
                        requestForSpecificPermission();
                    } else {
                        new Thread(runnable).start();
                    }
                }
            }

        }
    }


    private void loadFacebookAd() {
        LayoutInflater inflater = LayoutInflater.from(SplashActivity.this);
        // Inflated with attachToRoot false so that it can be added below with explicit layout
        // parameters: full width and a fixed height of 300 pixels.
        adView = (LinearLayout) inflater.inflate(R.layout.fb_native_small_item_view, linearLayout, false);
        LinearLayout.LayoutParams layoutParamsForAdView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300);

        // Clearing first keeps a single ad item in the container.
        linearLayout.removeAllViews();
        linearLayout.addView(adView, layoutParamsForAdView);
        // These activity-level lookups find views inside the ad item only because it was added to
        // the hierarchy in the steps above, so this order must stay.
        fbNativeAdMedia = findViewById(R.id.native_ad_media);
        fbNativeAdTitle = findViewById(R.id.native_ad_title);
        fbNativeAdBody = findViewById(R.id.native_ad_body);
        fbNativeAdCallToAction = findViewById(R.id.native_ad_call_to_action);
        mLayoutAddChoices = findViewById(R.id.ad_choices_container);
        loadAd();
    }

    public void loadAd(){
        nativeAd = new NativeAd(this, "YOUR_NATIVE_PLACEMENT_ID");
        // The listener is set before loadAd so that no result can be missed.
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                //Cannot load ad
                adView.setVisibility(View.GONE);
                linearLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                //Load ad success
                linearLayout.setVisibility(View.VISIBLE);
                // Called only after a successful load, since fillDataAd reads the loaded ad's
                // texts.
                fillDataAd();

            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // Any exception from loadAd is ignored, and the splash goes on without filling the ad.
        try {
            nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
        } catch (Exception e) {
        }
    }

    /**
     * Loads a full-screen ad and shows it as soon as it loads; MainActivity is opened either when
     * that ad is dismissed or when loading fails.
     */
    private void LoadFull(){
        interstitialAd = new InterstitialAd(SplashActivity.this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                startMain();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            startMain();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd .loadAd();
    }

    /**
     * Copies the loaded ad's advertiser name, body text and call to action into the item, then
     * adds the ad choices view after clearing its container so repeated fills do not stack.
     */
    private void fillDataAd(){
        fbNativeAdTitle.setText(nativeAd.getAdvertiserName());
        fbNativeAdBody.setText(nativeAd.getAdBodyText());
        fbNativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
        mLayoutAddChoices.removeAllViews();
        mLayoutAddChoices.addView(adChoicesView);

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(fbNativeAdTitle);
        clickableViews.add(fbNativeAdCallToAction);

        // The whole container is registered as the ad view, with the media view for media, but
        // only the title and the call-to-action button react to clicks.
        nativeAd.registerViewForInteraction(linearLayout, fbNativeAdMedia, clickableViews);

    }
}
