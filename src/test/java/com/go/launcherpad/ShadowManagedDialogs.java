/*
 * Replaces Robolectric's activity shadow for the three managed-dialog calls and routes each one
 * through a reflector proxy to Activity's real code. ActivityDirect declares the same signatures
 * marked @Direct. Calling them on realActivity therefore skips the shadow and runs the framework
 * implementation instead of coming back here.
 */
package com.go.launcherpad;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's ShadowActivity builds managed dialogs through onCreateDialog(int) only; the
 * Launcher builds them in onCreateDialog(int, Bundle), as Android calls it. This shadow lets
 * Android's own showDialog/dismissDialog/removeDialog run. Robolectric keeps an activity class
 * bound to the shadow of the first test class that made one, so every test class that makes the
 * same activity names this shadow (else the later one fails with a ClassCastException).
 */
@Implements(Activity.class)
public class ShadowManagedDialogs extends ShadowActivity {
	@ForType(Activity.class)
	interface ActivityDirect {
		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void dismissDialog(int id);

		@Direct
		void removeDialog(int id);
	}

	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		// This returns the framework's own result of showing the dialog.
		return reflector(ActivityDirect.class, realActivity).showDialog(id, args);
	}

	@Implementation
	protected void dismissDialog(int id) {
		reflector(ActivityDirect.class, realActivity).dismissDialog(id);
	}

	@Implementation
	protected void removeDialog(int id) {
		reflector(ActivityDirect.class, realActivity).removeDialog(id);
	}
}
