package com.telvovan.wdservice;

import com.telvovan.commlib.util.ActivityLifeManager;
import com.telvovan.commlib.util.Installation;
import com.telvovan.commlib.util.preferences.SpfUtils;

import org.junit.After;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new application but keeps the app's own singletons: they are
 * cleared after each test, so each test starts like a fresh app.
 */
public abstract class AppTestSupport {

    @After
    public void reset() {
        setStatic(SpfUtils.class, "sInstance", null);
        setStatic(Installation.class, "sID", null);
        ActivityLifeManager.getAppManager().finishAllActivity();
    }

    static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
