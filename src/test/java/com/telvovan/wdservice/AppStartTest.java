/*
 * Checks that the device id made on the first start is kept and reused when the application starts
 * again.
 */
package com.telvovan.wdservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.telvovan.commlib.util.preferences.SpfUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestSupport {

    @Test
    public void deviceIdIsMadeOnceAndReusedOnTheNextStart() {
        WdApplication app = (WdApplication) RuntimeEnvironment.getApplication();
        String id = SpfUtils.getInstance(app).getDeviceId();
        assertFalse(id.isEmpty());
        assertEquals(id, WdApplication.pIDNumber);

        // reset drops the cached SpfUtils and Installation singletons but not the stored
        // preferences, so an equal id after onCreate must come from what was saved; clearing
        // pIDNumber first shows that onCreate sets it again.
        reset();
        WdApplication.pIDNumber = null;
        app.onCreate();
        assertEquals(id, WdApplication.pIDNumber);
    }
}
