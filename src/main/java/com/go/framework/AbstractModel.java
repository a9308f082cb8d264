/*
 * Base for a loader that hands data to a weakly held Callbacks. startLoader and stopLoader set
 * mStopped and run the subclass hook while holding mLock, so tryGetCallbacks, which checks
 * mStopped under the same lock, waits until a hook has returned. Until setCallbacks is called,
 * every lookup yields null.
 */
package com.go.framework;

import android.util.Log;

import java.lang.ref.WeakReference;

public abstract class AbstractModel {
    protected final boolean DEBUG_LOADERS = true;
    protected WeakReference<Callbacks> mCallbackRef;
    protected IDataOperator mOperator;
    protected boolean mStopped = false;
    protected Object mLock = new Object();
    
    public AbstractModel(IDataOperator operator){
        mOperator = operator;
    }
    
    abstract public void onStartLoader();
    abstract public void onStopLoader();
    public void startLoader(){
        synchronized(mLock){
            mStopped = false;
            onStartLoader();
        }
    }
    public void stopLoader(){
        synchronized(mLock){
            mStopped = true;
            onStopLoader();
        }
    }
    
    public void setCallbacks(WeakReference<Callbacks> callbacks){
        mCallbackRef = callbacks;
    }

    public Callbacks tryGetCallbacks(Callbacks oldCallbacks) {
        synchronized (mLock) {
            if (mStopped) {
                return null;
            }

            if (mCallbackRef == null){
                return null;
            }

            final Callbacks callbacks = mCallbackRef.get();
            // This is an identity check against the callbacks the caller captured earlier, so a
            // replaced or garbage-collected receiver yields null rather than a different object.
            if (callbacks != oldCallbacks) {
                if (DEBUG_LOADERS) Log.w("storescreen", "Callbacks not match");
                return null;
            }
            if (callbacks == null) {
                if (DEBUG_LOADERS) Log.w("storescreen", "no mCallbacks");
                return null;
            }

            return callbacks;
        }
    }
}
