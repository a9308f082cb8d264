/*
 * Turns the events of an HTTP version-check request into dialog changes on an activity. onStart,
 * onException and onFinish post messages to a Handler only when the check type is manual, so
 * automatic and upload checks show nothing. The Handler is created without a Looper argument, so
 * it runs on the thread that built this object, which must have a Looper. The handler removes the
 * checking dialog and shows the exception dialog or the result dialog, passing the results in a
 * Bundle under "version.resultsdata".
 */
package com.go.launcherpad.version;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sytadex.util.unionprotocol.protocol.ResultBean;
import com.sytadex.utils.net.request.THttpRequest;
import com.sytadex.utils.net.response.IResponse;
import com.go.launcherpad.IDialogId;

import java.util.ArrayList;

/**
 * Callback for check version
 */
public class VersionCheckCallback {

    /**
     * Message codes used only between the posting methods and the handler below.
     */
    private final int EVENT_CHECKVERSIONING = 100;
    private final int EVENT_CHECKVERSIONFINISH = 101;
    private final int EVENT_HTTP_EXCEPITON = 103;

    private Activity mActivity = null;

    private Handler mHandler = null;

    public static final int CHECK_TYPE_AUTO = 0;
    public static final int CHECK_TYPE_MANUAL = 1;
    public static final int CHECK_TYPE_UPLOAD = 2;

    private int mCheckType = CHECK_TYPE_AUTO;

    /**
     * The handler is created here, so onStart, onException and onFinish may only be called after
     * construction.
     */
    public VersionCheckCallback(Activity activity, int checkType) {
        mActivity = activity;
        mCheckType = checkType;
        initVersionHandler();
    }
    
    public void onException(THttpRequest request, int reason) {
        if (mCheckType == CHECK_TYPE_MANUAL) {
            // The reason code travels as the message object, but the handler does not read it.
            Message msg = mHandler.obtainMessage(VersionCheckCallback.this.EVENT_HTTP_EXCEPITON, reason);
            mHandler.sendMessage(msg);
        }
    }
    
    public void onStart(THttpRequest request) {
        if (mCheckType == CHECK_TYPE_MANUAL) {
            Message msg = mHandler.obtainMessage(VersionCheckCallback.this.EVENT_CHECKVERSIONING, mActivity);
            mHandler.sendMessage(msg);
        }
    }
    /**
     * A null response posts nothing, so the checking dialog stays until something else removes it.
     */
    public void onFinish(THttpRequest request, IResponse response) {
        if (response != null) {
            if (mCheckType == CHECK_TYPE_MANUAL) {
                // The handler casts this object to ArrayList<ResultBean>, so the response must be
                // of that type.
                Message msg = mHandler.obtainMessage(VersionCheckCallback.this.EVENT_CHECKVERSIONFINISH,
                        response.getResponse());
                mHandler.sendMessage(msg);
            }
        }
    }

    private void initVersionHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    return;
                }
                // Messages that arrive after the activity starts finishing are dropped, so no
                // dialog is shown on a closing activity.
                if (mActivity == null || mActivity.isFinishing()) {
                    Log.i("version", "activity isFinishing = true");
                    return;
                }
                switch (msg.what) {
                    case EVENT_HTTP_EXCEPITON:
                        if (mActivity != null) {
                            // The checking dialog is removed rather than dismissed, so the
                            // activity builds it anew on its next showDialog call.
                            mActivity.removeDialog(IDialogId.DIALOG_VERSION_CHECK_START);
                            mActivity.showDialog(IDialogId.DIALOG_VERSION_CHECK_EXCEPTION, null);
                        }
                        break;
                    case EVENT_CHECKVERSIONFINISH:
                        if (mActivity != null) {
                            mActivity.removeDialog(IDialogId.DIALOG_VERSION_CHECK_START);
                        }

                        if (msg.obj != null && mActivity != null) {
                            Bundle bundle = new Bundle();
                            ArrayList<ResultBean> data = (ArrayList<ResultBean>) msg.obj;
                            // The result list is passed as a Serializable in the Bundle for the
                            // activity's dialog creation code to read back.
                            bundle.putSerializable("version.resultsdata", data);
                            mActivity.showDialog(IDialogId.DIALOG_VERSION_CHECK_FINISH, bundle);
                        }
                        break;
                }
            }
        };
    }
}
