/*
 * Robolectric test that the launcher loader, with two launcher apps installed, binds the default
 * screens, one workspace item, one dock item and an app list holding both packages. A dynamic
 * proxy implements Callbacks and keeps the arguments of each method's latest call by name in a
 * concurrent map, since calls may arrive off the test thread. The test polls until
 * onAppsLoadCompleted is recorded.
 */
package com.go.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.go.data.ShortcutInfo;
import com.go.launcherpad.pref.DefaultSetting;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherModelTest {
	/** arguments of the last call of each Callbacks method */
	private final Map<String, Object[]> mCalls = new ConcurrentHashMap<String, Object[]>();
	private Callbacks mCallbacks;

	@Test
	public void loaderBindsScreensItemsDockAndAllApps() throws Exception {
		final LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
		LauncherProviderTest.installApp(app, "com.android.browser");
		LauncherProviderTest.installApp(app, "com.android.contacts");
		mCallbacks = (Callbacks) Proxy.newProxyInstance(Callbacks.class.getClassLoader(),
				new Class<?>[] {Callbacks.class}, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						// Proxies pass null args for methods without parameters, and this becomes
						// an empty array so every record can be indexed alike.
						args = args == null ? new Object[0] : args.clone();
						for (int i = 0; i < args.length; i++) {
							// the loader clears its batch list after handing it on
							if (args[i] instanceof List) {
								args[i] = new ArrayList<Object>((List<?>) args[i]);
							}
						}
						mCalls.put(m.getName(), args);
						Class<?> type = m.getReturnType();
						if (m.getName().equals("getContext")) {
							return app;
						}
						// A proxy returning null for a primitive return type throws
						// NullPointerException, so boolean and int methods get false and 0.
						return type == boolean.class ? Boolean.FALSE : type == int.class ? (Object) 0 : null;
					}
				});
		app.setCallbacks(mCallbacks).startLoader(app, true);
		// Polls up to 500 rounds of about 10 ms, idling the main looper each time so posted bind
		// calls run.
		for (int i = 0; i < 500 && !mCalls.containsKey("onAppsLoadCompleted"); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(DefaultSetting.SCREEN_COUNT, ((List<?>) mCalls.get("bindScreens")[0]).size());
		assertEquals(1, ((List<?>) mCalls.get("bindItems")[0]).size());
		assertEquals(1, ((List<?>) mCalls.get("bindDockItems")[0]).size());
		List<String> apps = new ArrayList<String>();
		for (Object info : (List<?>) mCalls.get("bindAllApplications")[0]) {
			apps.add(((ShortcutInfo) info).intent.getComponent().getPackageName());
		}
		assertTrue(apps.contains("com.android.browser") && apps.contains("com.android.contacts"));
	}
}
