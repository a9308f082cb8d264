/*
 * Queues messages and runs the subclass's handleIdleMessage for one of them each time the main
 * thread's queue goes idle. enqueue posts a runnable that registers the idle handler from the main
 * thread, and the handler returns false so it is removed after every run. After each message, the
 * handler posts the runnable again if more messages wait. mIdleAdded, guarded by the list's lock,
 * makes sure only one registration is pending at a time. For example, three messages sent together
 * cause one post and are handled in three separate idle periods.
 */
package com.go.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.util.LinkedList;

/**
 * Handles messages on the UI thread, one each time the UI thread falls idle, so that long series
 * of work do not hold up drawing and input.
 */
public abstract class UiIdleHandler {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final LinkedList<Message> mMessages = new LinkedList<Message>();
    private boolean mIdleAdded;

    private final MessageQueue.IdleHandler mIdleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            Message msg;
            synchronized (mMessages) {
                // The message is taken under the lock but handled outside it, so handleIdleMessage
                // may send more messages without blocking.
                msg = mMessages.poll();
            }
            if (msg != null) {
                handleIdleMessage(msg);
                // Each queued message is a private one obtained here, so recycling it after
                // handling cannot affect a message the caller still holds.
                msg.recycle();
            }
            synchronized (mMessages) {
                mIdleAdded = !mMessages.isEmpty();
                if (mIdleAdded) {
                    // The queue runs its idle handlers once per idle time: the next message
                    // waits for the next one.
                    mHandler.post(mAddIdleHandler);
                }
            }
            // Returning false unregisters the handler; it is registered again only through
            // mAddIdleHandler.
            return false;
        }
    };

    private final Runnable mAddIdleHandler = new Runnable() {
        @Override
        public void run() {
            // Looper.myQueue is the main thread's queue because mHandler runs this on the main
            // looper.
            Looper.myQueue().addIdleHandler(mIdleHandler);
        }
    };

    /**
     * Called on the UI thread when it is idle, once for each message sent.
     */
    public abstract void handleIdleMessage(Message msg);

    public void sendEmptyMessage(int what) {
        Message msg = Message.obtain();
        msg.what = what;
        enqueue(msg);
    }

    public void sendMessage(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        enqueue(msg);
    }

    /**
     * Sends a copy of msg, so a message may be sent again from handleIdleMessage.
     */
    public void sendMessage(Message msg) {
        enqueue(Message.obtain(msg));
    }

    /**
     * Drops every message not handled yet.
     */
    public void cancel() {
        synchronized (mMessages) {
            // mIdleAdded is left as it is; the next idle run finds the list empty and clears it.
            mMessages.clear();
        }
    }

    private void enqueue(Message msg) {
        synchronized (mMessages) {
            mMessages.add(msg);
            // A pending registration will also reach this message, so a second one is not posted.
            if (mIdleAdded) {
                return;
            }
            mIdleAdded = true;
        }
        // The idle handler is added from a posted message, so the UI thread wakes and reaches
        // idle after it.
        mHandler.post(mAddIdleHandler);
    }
}
