/*
 * Receives package broadcasts and external-storage broadcasts and turns them into callbacks on the
 * registered OnAppChangeListeners. registerReceiver must be called before anything arrives. Each
 * listener gets a package array: one name for an install, removal or change, or the broadcast's
 * own list for storage events. Listeners are kept under the object's lock and copied before
 * dispatch, so a listener may register another without disturbing the loop in progress.
 */
package com.go.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Turns the system's package broadcasts (added, removed, changed, replaced) and the broadcasts of
 * apps on the SD card becoming (un)available into calls of the registered OnAppChangeListeners.
 */
public class AppMonitor extends BroadcastReceiver {
	private final ArrayList<OnAppChangeListener> mListeners = new ArrayList<OnAppChangeListener>();

	public void registerReceiver(Context context) {
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		// Package broadcasts carry the package as a package: URI, so without this scheme none of
		// them would match. The storage broadcasts carry no data, so they need a second filter
		// without the scheme.
		packageFilter.addDataScheme("package");
		context.registerReceiver(this, packageFilter);

		IntentFilter sdFilter = new IntentFilter();
		sdFilter.addAction(ExtendIntent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
		sdFilter.addAction(ExtendIntent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
		context.registerReceiver(this, sdFilter);
	}

	/**
	 * One call removes both filters, because both were registered with the same receiver.
	 */
	public void unregisterReceiver(Context context) {
		context.unregisterReceiver(this);
	}

	public synchronized void registerListener(OnAppChangeListener listener) {
		// Null and repeated listeners are ignored, so each listener is called once per event.
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (ExtendIntent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)
				|| ExtendIntent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
			// This is null when the broadcast has no list, and it is passed on as is.
			String[] packages = intent.getStringArrayExtra(ExtendIntent.EXTRA_CHANGED_PACKAGE_LIST);
			boolean available = ExtendIntent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action);
			for (OnAppChangeListener listener : getListeners()) {
				if (available) {
					listener.onSdAvailable(packages);
				} else {
					listener.onSdUnavailable(packages);
				}
			}
			return;
		}
		Uri data = intent.getData();
		// For package:name the scheme-specific part is name; a missing or empty name drops the
		// broadcast.
		String packageName = data != null ? data.getSchemeSpecificPart() : null;
		if (packageName == null || packageName.length() == 0) {
			return;
		}
		String[] packages = new String[] { packageName };
		// An update sends "removed" then "added", both marked as replacing: it is one change.
		boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
		for (OnAppChangeListener listener : getListeners()) {
			if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
				listener.onAppChange(packages);
			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
				// A replacing removal is skipped, because the replacing add that follows reports
				// the update as one onAppChange.
				if (!replacing) {
					listener.onAppRemove(packages);
				}
			} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
				if (replacing) {
					listener.onAppChange(packages);
				} else {
					listener.onAppAdd(packages);
				}
			}
		}
	}

	/**
	 * The snapshot is taken under the lock, so a listener registered during dispatch is first
	 * called on the next event.
	 */
	private synchronized OnAppChangeListener[] getListeners() {
		return mListeners.toArray(new OnAppChangeListener[mListeners.size()]);
	}
}
