package com.pingan.aijia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.InflateException;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would: the manifest's launcher, then each screen it opens (J1).
 * Run alone (README) it prints the activities it reaches and draws the last one to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    private Activity launch() throws Exception {
        TestServer.get();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        return open(main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println("started " + cls.getSimpleName());
        return activity;
    }

    /** Waits out the splash and opens the screen it started; the splash finishes. */
    private Activity next(Activity from) throws Exception {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertTrue(from.isFinishing());
        return open(started);
    }

    @Test
    public void firstRunShowsGuideThenMain() throws Exception {
        Activity splash = launch();
        assertEquals(SplashActivity.class, splash.getClass());
        Activity guide = next(splash);
        assertEquals(GuidePageActivity.class, guide.getClass());

        // the last guide page shows the way in
        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2);
        View enter = guide.findViewById(R.id.tv_guide_enter);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        Intent toMain = shadowOf(guide).getNextStartedActivity();
        Activity main = open(toMain);
        assertEquals(MainActivity.class, main.getClass());
        snapshot(main, "target/start-main.png");

        // The next start skips the guide.
        assertEquals(MainActivity.class, next(launch()).getClass());
    }

    /**
     * Every activity of the manifest opens without a missing resource (logged in, as most need);
     * one that needs the extras its callers give may stop on their absence, not on a resource.
     */
    @Test
    public void everyActivityOfTheManifestOpens() throws Exception {
        TestApp.login("13800138999");
        for (ActivityInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            try {
                open(new Intent().setClassName(info.packageName, info.name));
            } catch (RuntimeException e) {
                for (Throwable t = e; t != null; t = t.getCause()) {
                    assertFalse(info.name + ": " + t, t instanceof Resources.NotFoundException || t instanceof InflateException);
                }
                System.out.println(info.name + " needs its callers' extras: " + e);
            }
        }
    }

    public static void snapshot(Activity activity, String file) throws Exception {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }
}
