/*
 * Robolectric tests for AdaptiveAdView's house ad, whose outcome depends on whether a package is
 * installed in the shadow package manager. With nothing installed, setting the listener must
 * report loaded once and inflate the ad layout. A click on the layout's root must then start an
 * activity whose data string holds the promoted package name. With the package installed, the test
 * expects one loadError and no inflated layout.
 */
package com.example.module_adview_google.adview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.example.module_adview_google.R;
import com.example.module_adview_google.listener.AdaptiveAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import midatix.github.com.base_libs.Utils.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class AdaptiveAdViewTest {
    private Activity activity;
    /**
     * Plain fields, not statics, so they start at zero for each test because JUnit creates a new
     * instance per test method.
     */
    private int loaded, errors;
    private final AdaptiveAdListener listener = new AdaptiveAdListener() {
        @Override
        public void loaded() {
            loaded++;
        }

        @Override
        public void closeAd() {
        }

        @Override
        public void loadError() {
            errors++;
        }
    };

    @Before
    public void setUp() {
        // The static context is pointed at the Robolectric application before any view is built,
        // so the view code sees this test's application.
        AppConfig.applicationContext = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void promotedAppNotInstalledShowsTheHouseAdAndOpensItsStorePage() {
        AdaptiveAdView view = new AdaptiveAdView(activity);
        activity.setContentView(view);
        // The counts are asserted straight after this call without idling the looper, so the view
        // has to report synchronously when the listener is set.
        view.setAdaptiveAdListener(listener);
        assertEquals(1, loaded);
        assertEquals(0, errors);
        assertNotNull(view.findViewById(R.id.ad_squarequick_name));

        view.findViewById(R.id.root).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The test expects the click to start the activity through the application context, so it
        // reads the start from the application's shadow and not the activity's.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(true, started.getDataString().contains("videoeditor.videomaker.slideshow.fotoplay"));
    }

    @Test
    public void promotedAppInstalledReportsErrorAndShowsNothing() {
        PackageInfo info = new PackageInfo();
        info.packageName = "nocrop.photoeditor.squarequick";
        // Registers the package with the shadow package manager, so an installed-package lookup
        // made by the view finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        AdaptiveAdView view = new AdaptiveAdView(activity);
        view.setAdaptiveAdListener(listener);
        // This view is never set as content, so the error must come from setting the listener
        // alone.
        assertEquals(0, loaded);
        assertEquals(1, errors);
        // A null root means the ad layout was never inflated into the view.
        assertNull(view.findViewById(R.id.root));
    }
}
