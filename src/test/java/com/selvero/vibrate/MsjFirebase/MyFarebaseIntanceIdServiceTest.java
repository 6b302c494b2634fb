/*
 * Checks the Firebase token wiring: the app must route the com.google.firebase.INSTANCE_ID_EVENT
 * action, limited to its own package, to MyFarebaseIntanceIdService. The service is then created
 * and started with that same intent, and the test expects it to have stopped itself once the start
 * command has been handled.
 */
package com.selvero.vibrate.MsjFirebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFarebaseIntanceIdServiceTest {

    @Test
    public void instanceIdEventStartsTheServiceThatReadsTheToken() {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app's own manifest, so a service of another package
        // cannot match.
        Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(context.getPackageName());
        ResolveInfo resolved = context.getPackageManager().resolveService(event, 0);
        assertEquals(MyFarebaseIntanceIdService.class.getName(), resolved.serviceInfo.name);

        MyFarebaseIntanceIdService service = Robolectric.buildService(MyFarebaseIntanceIdService.class, event)
                .create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
