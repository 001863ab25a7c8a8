/*
 * Starts the app under Robolectric from its own launcher intent and prints the header text, the
 * tab count, the URL each tab's WebView last loaded and the first service started. It then draws
 * the window's decor view into a PNG file. Each tab is selected and the main looper idled before
 * its fragment's view is read. The pager is put back on the first tab before the screenshot is
 * taken.
 */
package com.galralin.smartmessenger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start command: launches the app under Robolectric as a launcher would, prints what the screen
 * shows and saves a screenshot to target/launch.png. Run with: mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The package manager resolves the launcher entry, so this starts whichever activity the
        // manifest marks as launcher rather than a class named here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, resume and becoming visible, so its
        // views exist and have been laid out.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Started activity: " + launcher.getName());
        System.out.println("Header: " + ((TextView) activity.findViewById(R.id.tvHeader)).getText());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.sliding_tabs);
        System.out.println("Tabs: " + tabs.getTabCount());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            pager.setCurrentItem(i);
            ShadowLooper.idleMainLooper();
            View page = ((MainActivity) activity).getFragment(pager, i).getView();
            WebView webView = (WebView) page.findViewById(R.id.webView);
            System.out.println("Tab " + i + " loaded: " + shadowOf(webView).getLastLoadedUrl());
        }
        pager.setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        // peek leaves the recorded start in place instead of consuming it.
        System.out.println("Service started: " + shadowOf((android.app.Application) app).peekNextStartedService());

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/launch.png");
    }
}
