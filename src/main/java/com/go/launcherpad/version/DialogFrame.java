/*
 * Builds and drives the dialogs of a version check. The constructor loads strings, then inflates a
 * layout holding a progress bar and a message text into one reused AlertDialog. checkVersionStart,
 * checkVersionException and checkedVersion then reshape that same dialog's text and two buttons
 * for the checking, error and result states. checkedVersion picks its buttons and cancel behaviour
 * from VersionInfo.mAction, and its download buttons end in downAPK, which opens a market link or
 * the browser. createUpdateDialog builds a separate list dialog backed by a VersionAdapter, and
 * destroyAlertDialog dismisses the shared dialog and drops it.
 */
package com.go.launcherpad.version;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytadex.util.unionprotocol.InternationalUtil;
import com.sytadex.util.unionprotocol.Util;
import com.sytadex.util.unionprotocol.protocol.ResultBean;
import com.go.launcherpad.R;
import com.go.utils.AppUtils;
import com.go.utils.OutOfMemoryHandler;

import java.util.ArrayList;

/**
 * Frame of Dialog for version check
 */
public class DialogFrame {

    /**
     * Progress bar shown while checking
     */
    private ProgressBar mProgressBar = null;

    /**
     * Text of the dialog message
     */
    private TextView mMessageText = null;

    /**
     * Alert Dialog
     */
    private AlertDialog mAlertDialog = null;

    /**
     * Resource strings are read once by initStringRes and reused each time the dialog is reshaped
     * for a new state.
     */
    private String mCheckVerTitle = null;
    private String mCheckVering = null;
    private String mSureBtn = null;
    private String mCancelBtn = null;

    private String mLaterUpdate = null;
    private String mDownNow = null;

    private Context mContext = null;

    /**
     * Second dialog with a fixed title and message; its two buttons are set again on each
     * showChoiceDialog call, so their listeners capture that call's URL.
     */
    private AlertDialog choiceDialog = null;

    public DialogFrame(Context context) {
        mContext = context;
        // Both dialogs are created before any string or view setup, because initDialog configures
        // them in place.
        mAlertDialog = new AlertDialog.Builder(context).create();
        choiceDialog = new AlertDialog.Builder(context).create();
        // initStringRes must run before initDialog, which reads mCheckVerTitle, mSureBtn and
        // mCancelBtn; in the other order the title and both button labels would be null.
        initStringRes();
        initDialog();
    }

    /**
     * @description : init the Dialog Window
     */
    private void initDialog() {
        // The custom view is attached first, so the progress bar and message text exist before any
        // state method runs.
        initProgressBar();
        mAlertDialog.setCancelable(true);
        mAlertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        mAlertDialog.setTitle(mCheckVerTitle);
        // Registering both buttons here makes the AlertDialog create them when it is shown, so
        // later getButton calls can find them. The listeners set later with setOnClickListener
        // replace the dialog's own button handling, which is why each of them calls dismiss
        // itself.
        mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, mSureBtn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                return;
            }
        });

        mAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mCancelBtn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                return;
            }
        });
        // choiceDialog gets only its title, message and cancel flag here; its buttons are added
        // per call in showChoiceDialog.
        choiceDialog.setTitle(mContext.getString(R.string.downDialog_title));
        choiceDialog.setMessage(mContext.getString(R.string.downDialog_downForWhere));
        choiceDialog.setCancelable(true);
    }

    private void initStringRes() {
        mCheckVerTitle = mContext.getString(R.string.check_version_title);
        mCheckVering = mContext.getString(R.string.checking);
        mSureBtn = mContext.getString(R.string.dlg_sure);
        mCancelBtn = mContext.getString(R.string.cancel);

        mLaterUpdate = mContext.getString(R.string.later_update);
        mDownNow = mContext.getString(R.string.down_now);
    }

    private void initProgressBar() {
        // Inflated with no parent, because the view only becomes part of the window through
        // setView below.
        View textEntryView = LayoutInflater.from(mContext).inflate(R.layout.tip_dialog, null);

        // The progress bar is looked up only once, while the message text is looked up again on
        // each call. Either can stay null if the layout lacks the id, which is why every state
        // method checks for null before touching them.
        if (mProgressBar == null) {
            mProgressBar = (ProgressBar) textEntryView.findViewById(R.id.DialogProgressbar);
        }
        mMessageText = (TextView) textEntryView.findViewById(R.id.MessageText);
        if (mMessageText != null) {
            mMessageText.setTextColor(Color.WHITE);
            mMessageText.setTextSize(15);
        }
        mAlertDialog.setView(textEntryView);
    }

    /**
     * @description : Check Version Start
     * 
     * @return Dialog
     */
    public Dialog checkVersionStart() {
        checkVersioning();
        return mAlertDialog;
    }

    /**
     * @description : checked Version exception return
     * 
     * @return Dialog
     */
    public Dialog checkVersionException() {
        showException();
        return mAlertDialog;
    }

    /**
     * @description : Get Dialog
     * 
     * @return AlertDialog
     */
    public Dialog getAlertDialog() {
        return mAlertDialog;
    }

    /**
     * Error state: the progress bar is hidden, the message shows the http_exception string, only
     * the positive button stays, and it dismisses the dialog.
     */
    private void showException() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (mMessageText != null) {
            String excString = mContext.getString(R.string.http_exception);
            mMessageText.setText(excString);
        }

        Button btn = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (btn != null) {
            btn.setText(mSureBtn);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();

                }
            });
        }

        btn = mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (btn != null) {
            btn.setVisibility(View.GONE);
        }
    }

    /**
     * Show the checking Version Dialog Window
     * 
     */
    private void checkVersioning() {
        // Checking state: the progress bar is shown and both buttons are hidden, so the user can
        // leave only by cancelling, since initDialog made the dialog cancelable.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        mAlertDialog.setTitle(mCheckVerTitle);

        if (mMessageText != null) {
            mMessageText.setText(mCheckVering);
        }

        Button btn = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (btn != null) {
            btn.setVisibility(View.GONE);
        }
        btn = mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        if (btn != null) {
            btn.setVisibility(View.GONE);
            // The negative button's label is reset to the cancel text because checkedVersion may
            // have relabelled it; its empty listener replaces the dialog's default handling, so a
            // tap on it does nothing.
            btn.setText(mCancelBtn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Fills the shared dialog with a check result. It shows the dialog first, then sets buttons,
     * message and cancel behaviour from verInfo.mAction. Each branch sets the button labels and
     * listeners again, because the same dialog keeps whatever an earlier call left on it.
     */
    public void checkedVersion(final VersionInfo verInfo) {
        // destroyAlertDialog sets the field to null, so a result that arrives after that is only
        // logged.
        if (mAlertDialog == null) {
            Log.i("checkedVersion", "exception:mAlertDialog = null");
            return;
        }

        // Clear the formatting symbol
        if (verInfo.mTipInfo != null) {
            // The regex \r removes every carriage return, so a line ending of "\r\n" becomes "\n"
            // in the shown text.
            verInfo.mTipInfo = verInfo.mTipInfo.replaceAll("\\r", "");
        }

        // The dialog must be showing before getButton can return real buttons. If show throws, for
        // example because the activity's window is gone, nothing is changed.
        if (!mAlertDialog.isShowing()) {
            try {
                mAlertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

        }

        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }

        // Both buttons are made visible here, and each branch then hides the one it does not use.
        Button btn = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        
        if (btn != null) {
            btn.setVisibility(View.VISIBLE);
        }
        
        Button btn2 = mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        if (btn2 != null) {
            btn2.setVisibility(View.VISIBLE);
        }

        // Clears any listener from an earlier forced update, so cancelling a later, non-forced
        // result does not end the app.
        mAlertDialog.setOnCancelListener(null);
        final int action = verInfo.mAction;
        if (action == VersionInfo.UPDATE_FORCE) {
            // The SDK string is parsed as an int. At "8" or above (8 > 7) the dialog becomes
            // non-cancelable; at 7 or below it stays cancelable, and cancelling ends the app
            // through the listener below.
            String stringSDK = android.os.Build.VERSION.SDK;
            if (Integer.valueOf(stringSDK).intValue() > 7) {
                mAlertDialog.setCancelable(false);
            }
            mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (action == VersionInfo.UPDATE_FORCE) {
                        String appName = mContext.getString(R.string.application_name);
                        AppUtils.terminateApp(mContext, appName);
                    }
                }
            });

            if (mMessageText != null) {
                mMessageText.setText(verInfo.mTipInfo);
            }

            // In a forced update only the negative button stays, labelled with the confirm text.
            // It dismisses the dialog and opens the URL in the market app first.
            if (btn2 != null) {
                btn2.setText(mSureBtn);
                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlertDialog.dismiss();

                        downAPK(verInfo.mDownUrl, true);
                    }
                });
            }

            // The positive button is hidden, so the only way onward is the download.
            if (btn != null) {
                btn.setVisibility(View.GONE);
            }

        } else if (action == VersionInfo.UPDATE_TIP) {
            // Cancelable is set back to true, because an earlier forced result may have set it to
            // false on this same dialog.
            mAlertDialog.setCancelable(true);

            if (mMessageText != null) {
                mMessageText.setText(verInfo.mTipInfo);
            }
            if (btn != null) {
                // In the tip case "download now" goes to the browser (isGotoMarket false), and the
                // negative button only dismisses.
                btn.setText(mDownNow);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlertDialog.dismiss();
                        downAPK(verInfo.mDownUrl, false);
                    }
                });
            }
            if (btn2 != null) {
                btn2.setText(mLaterUpdate);
                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlertDialog.dismiss();
                    }
                });
            }

        } else if(action == VersionInfo.SYSTEM_INFO){
            // For system information both buttons only dismiss; the negative one keeps the "later"
            // label.
            mAlertDialog.setCancelable(true);

            if (mMessageText != null) {
                mMessageText.setText(verInfo.mTipInfo);
            }
            if (btn != null) {
                btn.setText(mSureBtn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlertDialog.dismiss();
                    }
                });
            }
            if (btn2 != null) {
                btn2.setText(mLaterUpdate);
                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlertDialog.dismiss();
                    }
                });
            } 
        } else {
            // Any other action, including NORMAL_VERSION, leaves one confirm button. The message
            // is replaced only when mTipInfo is not null; otherwise the earlier text, such as the
            // checking text, stays.
            mAlertDialog.setCancelable(true);
            if (btn2 != null) {
                btn2.setVisibility(View.GONE);
            }

            if (btn != null) {
                btn.setText(mSureBtn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlertDialog.dismiss();
                    }
                });
            }

            if (mMessageText != null) {
                if (verInfo.mTipInfo != null) {
                    mMessageText.setText(verInfo.mTipInfo);

                }
            }
        }

        // Tells the dialog that its content changed after the text and button edits above.
        mAlertDialog.onContentChanged();
    }

    private void gotoBrowser(String downUrl) {
        AppUtils.gotoBrowser(mContext, downUrl);
    }

    private void downAPK(String downUrl, boolean isGotoMarket) {

        if (downUrl != null) {

            String uriString = downUrl;
            int beginIndex = uriString.lastIndexOf("/");
            int endIndex = uriString.indexOf(".apk");

            if (beginIndex >= 0 && endIndex >= 0 && mContext != null) {
                try {
                    // Fall back to the browser when no market app can handle the link
                    if (isGotoMarket) {
                        AppUtils.gotoMarketThrowException(mContext, uriString);
                    } else {
                        gotoBrowser(downUrl);
                    }

                } catch (android.content.ActivityNotFoundException e) {
                    gotoBrowser(downUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Lets the user choose the source: the positive button downloads through the market, the
     * negative one through the browser. Both dismiss the choice dialog first.
     */
    private void showChoiceDialog(final String downUrl) {
        choiceDialog.setButton(DialogInterface.BUTTON_POSITIVE, mContext.getString(R.string.downDialog_downForMarket),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        downAPK(downUrl, true);
                    }
                });

        choiceDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                mContext.getString(R.string.downDialog_downForGoLauncher), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        downAPK(downUrl, false);
                    }
                });

        // An OutOfMemoryError while showing is caught and passed to OutOfMemoryHandler rather than
        // ending the app.
        try {
            choiceDialog.show();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            OutOfMemoryHandler.handle();
        }
    }

    /**
     * Dismiss may throw if the owning window is gone, so it is wrapped. The field is cleared
     * afterwards, and checkedVersion checks for this and returns early.
     */
    public void destroyAlertDialog() {
        if (mAlertDialog != null) {
            if (mAlertDialog.isShowing()) {
                try {
                    mAlertDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mAlertDialog = null;
        }
    }

    /**
     * Plain holder for a package name, action and category set by its constructor.
     */
    class CheckUnion {
        String mPkgName = null;
        String mAction = null;
        String mCategory = null;

        public CheckUnion(String pkgName, String action, String category) {
            mPkgName = pkgName;
            mAction = action;
            mCategory = category;
        }
    }

    /**
     * Returns null when the list is null or reloading the language resources throws. Otherwise it
     * builds the adapter from the results and makes one of two dialogs: a list with an "all"
     * button when any row survives parsing, or a message saying the current version is newest.
     */
    public Dialog createUpdateDialog(ArrayList<ResultBean> resultList) {
        Dialog dialog = null;
        if (resultList == null) {
            return dialog;
        }
        try {
            InternationalUtil.getInstance().reloadLanguageResource();
        } catch (Throwable e) {
            e.printStackTrace();
            return dialog;
        }
        final VersionAdapter adapter = new VersionAdapter(mContext, resultList);
        if (adapter != null && adapter.getCount() > 0) {
            // The list's own item listener is empty because each row handles its taps in
            // VersionAdapter.getView.
            dialog = new android.app.AlertDialog.Builder(mContext).setTitle(InternationalUtil.getInstance().getValue("title"))
                    .setAdapter(adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setPositiveButton(InternationalUtil.getInstance().getValue("all"), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reads the adapter's current list, so rows already removed by single
                            // taps are left out. If none remain the dialog stays open.
                            ArrayList<ResultBean.ResultAction> resultActions = adapter.getResultActions();
                            if (resultActions == null || resultActions.size() <= 0 || mContext == null) {
                                return;
                            }
                            Util.updateAllApp(mContext, resultActions);
                            dialog.dismiss();
                        }
                    }).create();
        } else {
            dialog = new android.app.AlertDialog.Builder(mContext).setTitle(InternationalUtil.getInstance().getValue("title"))
                    .setMessage(R.string.http_cur_newest_exception)
                    .setPositiveButton(R.string.dlg_sure, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
        }
        // The adapter keeps the dialog so it can dismiss it when its last row is removed. In the
        // "newest" branch the adapter has no rows and the call has no visible effect.
        adapter.setDialog(dialog);
        return dialog;
    }
}
