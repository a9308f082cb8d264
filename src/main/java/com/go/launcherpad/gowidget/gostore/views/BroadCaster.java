/*
 * Keeps a lazily made list of observers, each at most once, and calls them all with a message id,
 * an int and two objects. Registration is synchronized, and broadCast() copies the list under the
 * lock before calling anyone.
 */
package com.go.launcherpad.gowidget.gostore.views;

import java.util.ArrayList;

/**
 * Sends messages to the observers registered with it, e.g. an item's new icon to the views that
 * show the item.
 */
public class BroadCaster {
	private ArrayList<BroadCasterObserver> mObservers;

	/**
	 * Receives the messages of the BroadCasters it is registered with.
	 */
	public interface BroadCasterObserver {
		void onBCChange(int msgId, int param, Object object1, Object object2);
	}

	public synchronized void registerObserver(BroadCasterObserver observer) {
		// Null observers are ignored, and an observer already listed is not added again.
		if (observer == null) {
			return;
		}
		if (mObservers == null) {
			mObservers = new ArrayList<BroadCasterObserver>();
		}
		if (!mObservers.contains(observer)) {
			mObservers.add(observer);
		}
	}

	public synchronized void unRegisterObserver(BroadCasterObserver observer) {
		if (mObservers != null) {
			mObservers.remove(observer);
		}
	}

	public synchronized void clearAllObserver() {
		if (mObservers != null) {
			mObservers.clear();
		}
	}

	/**
	 * Calls onBCChange of each observer registered now; observers may register or unregister
	 * from inside the call.
	 */
	public void broadCast(int msgId, int param, Object object1, Object object2) {
		BroadCasterObserver[] observers;
		synchronized (this) {
			if (mObservers == null || mObservers.isEmpty()) {
				return;
			}
			// The copy is taken under the lock and the observers are called outside it. An
			// observer that unregisters during the call still gets this message, and the calls run
			// on the caller's thread.
			observers = mObservers.toArray(new BroadCasterObserver[mObservers.size()]);
		}
		for (BroadCasterObserver observer : observers) {
			observer.onBCChange(msgId, param, object1, object2);
		}
	}
}
