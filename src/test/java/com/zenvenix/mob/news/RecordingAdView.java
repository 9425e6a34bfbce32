package com.zenvenix.mob.news;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;

/**
 * Test shadow (robolectric.properties): records each AdView that the app loads, so that a test can
 * do the ad server's part and report the load through the AdListener the app set. The SDK's own
 * loadAd still runs.
 */
@Implements(className = "com.google.android.gms.ads.BaseAdView")
public class RecordingAdView extends ShadowViewGroup {
    static final List<AdView> loaded = new ArrayList<>();
    @RealObject
    private ViewGroup real;

    @Implementation
    protected void loadAd(AdRequest request) {
        loaded.add((AdView) real);
        reflector(BaseAdViewReflector.class, real).loadAd(request);
    }

    @ForType(className = "com.google.android.gms.ads.BaseAdView")
    interface BaseAdViewReflector {
        @Direct
        void loadAd(AdRequest request);
    }
}
