/*
 * Tests the start path. launch() takes the launcher intent from the package manager, as the home
 * launcher would, and builds that activity with it; answer() checks the storage request and
 * returns a result the way the permission screen does. When both permissions are granted, home
 * starts and the launcher finishes; if they are already held, no request is made; a partial
 * refusal leads to a second request and no home.
 */
package com.britera.lowpoly;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.britera.lowpolyartcolorbynumberpuzzel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1, and the app's start: run alone (mvn -B test -Dtest=StartAppTest) it launches the app as
 * Android's launcher does and follows it into a running home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    /**
     * The order must match the request, because assertArrayEquals compares element by element.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};

    /** The activity the manifest names as MAIN/LAUNCHER, started as the launcher would. */
    private Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's MAIN/LAUNCHER entry; without one this is null and the next
        // line throws.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, launcher).setup().get();
    }

    /** The user's answer to the storage request, delivered as Android does. */
    private ShadowActivity answer(Activity activity, int[] results) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // Compared by identity: only the GRANTED constant also grants the permissions, so
        // checkSelfPermission agrees with a fully granted answer, while any other array, even an
        // equal one, leaves them ungranted.
        if (results == GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // requestPermissions starts ACTION_REQUEST_PERMISSIONS for a result; returning the answer
        // to that intent routes it to onRequestPermissionsResult.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
        return shadow;
    }

    @Test
    public void launcherAsksForStorageThenOpensHomeOnceGranted() throws Exception {
        Activity launcher = launch();
        assertTrue(launcher instanceof PermissionActivityL_Poly);
        ShadowActivity shadow = answer(launcher, GRANTED);

        Intent next = shadow.getNextStartedActivity();
        assertEquals(HomeActivityL_Poly.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        // Building home from the forwarded intent and finding its first list shown proves the
        // start ends in a running home screen.
        HomeActivityL_Poly home = Robolectric.buildActivity(HomeActivityL_Poly.class, next).setup().get();
        assertTrue(home.findViewById(R.id.rv_imageList).isShown());
    }

    @Test
    public void launcherWithPermissionsHeldGoesStraightHome() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Activity launcher = launch();
        assertEquals(null, shadowOf(launcher).getLastRequestedPermission());
        assertEquals(HomeActivityL_Poly.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusalAsksAgain() throws Exception {
        Activity launcher = launch();
        // One denial among two makes the activity request again: the started queue holds the first
        // request and the repeat, then nothing, so home was never started.
        ShadowActivity shadow = answer(launcher, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // The first request and a second one were started, and home was not
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        assertEquals(null, shadow.getNextStartedActivity());
        assertEquals(123, shadow.getLastRequestedPermission().requestCode);
    }
}
