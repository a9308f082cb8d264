/*
 * Queues work onto the main thread's looper from any thread.
 */
package com.go.framework;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

/**
 * Runs work on the UI thread: post runs it in turn, postIdle once the UI thread has nothing else
 * to do.
 */
public class DeferredHandler {
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public void post(Runnable runnable) {
		mHandler.post(runnable);
	}

	/**
	 * The idle handler is added from inside a posted runnable, so it lands on the main thread's
	 * queue and not on the caller's. Returning false removes it after one run, and only once work
	 * already queued has run.
	 */
	public void postIdle(final Runnable runnable) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
					@Override
					public boolean queueIdle() {
						runnable.run();
						return false;
					}
				});
			}
		});
	}
}
