/*
 * Batches app entries for delivery to a weakly held Callbacks. add returns true once the buffer
 * reaches mBatchSize, telling the caller it is time to run this. The first delivered batch goes to
 * bindAllApplications and later ones to bindAppsAdded; if the receiver is gone, the buffer is kept
 * and keeps growing.
 */
package com.go.framework;

import com.go.data.ShortcutInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AppsLoaderNotifier implements Runnable {
    WeakReference<Callbacks> mCallbackRef;
    ArrayList<ShortcutInfo> mBuffer;
    private int mBatchSize;
    private boolean mFirst = true;
    
    AppsLoaderNotifier(WeakReference<Callbacks> callback, int size, boolean first) {
        mCallbackRef = callback;
        mBatchSize = size;
        mFirst = first;
        mBuffer = new ArrayList<ShortcutInfo>(mBatchSize);
    }

    boolean add(ShortcutInfo appInfo) {
        mBuffer.add(appInfo);
        return mBuffer.size() >= mBatchSize;
    }

    @Override
    public void run() {
        // callback
        final Callbacks callbacks = mCallbackRef == null ? null : mCallbackRef.get();
        if (callbacks != null) {
            if (mFirst) {
                // The receiver gets the buffer itself, which is cleared right after the call, so
                // it must copy any entries it keeps.
                callbacks.bindAllApplications(mBuffer, false);
                mFirst = false;
            } else {
                callbacks.bindAppsAdded(mBuffer, false, false);
            }
            // clear buffer
            mBuffer.clear();
        }
    }
}
