/*
 * Runs subclass message handling on a dedicated HandlerThread created on demand. initHandler
 * starts the thread once and binds a Handler to its looper, and each sent message goes to
 * handleAsyncMessage on that thread. cancel discards queued work and stops the thread, and a later
 * initHandler starts a new one.
 */
package com.go.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * Handles messages on a thread of its own.
 */
public abstract class AsyncHandler {
    private final String mThreadName;
    private final int mPriority;
    private HandlerThread mThread;
    private Handler mHandler;

    /**
     * @param priority
     *            a priority of android.os.Process, e.g. THREAD_PRIORITY_BACKGROUND (10)
     */
    public AsyncHandler(String threadName, int priority) {
        mThreadName = threadName;
        mPriority = priority;
    }

    /**
     * Starts the thread; messages can be obtained and sent after this.
     */
    public synchronized void initHandler() {
        // Repeated calls while the thread runs do nothing; synchronized keeps two callers from
        // starting two threads.
        if (mThread == null) {
            mThread = new HandlerThread(mThreadName, mPriority);
            mThread.start();
            // getLooper waits until the new thread has prepared its looper, so the handler is
            // bound to that thread.
            mHandler = new Handler(mThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    handleAsyncMessage(msg);
                }
            };
        }
    }

    /**
     * Called on the handler's thread for each message sent.
     */
    public abstract void handleAsyncMessage(Message msg);

    /**
     * A message that goes to handleAsyncMessage when sent.
     */
    public Message obtainMessage(int what, Object obj) {
        // initHandler must have run first, since mHandler is only assigned there.
        return mHandler.obtainMessage(what, obj);
    }

    /**
     * Drops the pending messages and ends the thread.
     */
    public synchronized void cancel() {
        if (mThread != null) {
            // A null token removes every pending message and runnable before the looper quits.
            mHandler.removeCallbacksAndMessages(null);
            mThread.quit();
            // Clearing mThread lets a later initHandler build a fresh thread and handler.
            mThread = null;
        }
    }
}
