/*
 * Supplies the rows of the update list dialog made in DialogFrame.createUpdateDialog. The
 * constructor flattens the ResultBean list into one list of ResultAction entries, and getView
 * binds each entry to a ListItem whose text and button both lead to onClickItem. onClickItem
 * passes a market address and an http address to Util.operateItem and, unless the result is 3,
 * removes the row, then refreshes the list or dismisses the dialog set by setDialog when the list
 * is empty. For results 0 and 1 an UpdateAsyncTask waits in the background until another activity
 * is on top, then refreshes again or dismisses.
 */
package com.go.launcherpad.version;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sytadex.util.unionprotocol.InternationalUtil;
import com.sytadex.util.unionprotocol.ListItem;
import com.sytadex.util.unionprotocol.Util;
import com.sytadex.util.unionprotocol.protocol.ResultBean;
import com.sytadex.util.unionprotocol.protocol.ResultBean.ResultAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VersionAdapter extends BaseAdapter {

    /**
     * Live list of rows. getResultActions hands out this same list, which the dialog's "all"
     * button reads, and setResultActions replaces it.
     */
    private ArrayList<ResultBean.ResultAction> mResultActions = null;
    private Context mContext = null;
    private Dialog mDialog = null;

    public VersionAdapter(Context context, ArrayList<ResultBean> resultBeans) {
        mContext = context;
        mResultActions = new ArrayList<ResultAction>();
        parseResultBean(resultBeans);
    }

    public void setDialog(Dialog dialog) {
        mDialog = dialog;
    }

    /**
     * A product with action 3 is skipped but its children are still read, and children with action
     * 3 are skipped. Child names are replaced by the installed app name for their package.
     */
    private void parseResultBean(ArrayList<ResultBean> resultBeans) {
        // Products and their children go in order, each product before its kept children. For
        // example, a product with action 3 and children with actions 1 and 3 adds only the first
        // child, while a product with action 2 and no child list adds just the product.
        if (resultBeans == null || resultBeans.size() <= 0) {
            return;
        }
        for (ResultBean resultBean : resultBeans) {
            ResultAction productAction = resultBean.getProductAction();
            if (productAction.mAction == 3 && resultBean.getChildList() == null) {
                continue;
            }
            if (productAction.mAction != 3) {
                mResultActions.add(productAction);
            }

            if (resultBean.getChildList() != null) {
                for (ResultAction childAction : resultBean.getChildList()) {
                    if (childAction.mAction != 3) {
                        String pkgName = childAction.mPackageName;
                        childAction.mProductName = Util.getAppNameByPkgName(mContext, pkgName);
                        mResultActions.add(childAction);
                    }
                }
            } else {
                continue;
            }
        }
    }

    @Override
    public int getCount() {
        return mResultActions != null ? mResultActions.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mResultActions != null && mResultActions.size() > position ? mResultActions.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled view is cast to ListItem and only refilled when the position is in range;
     * otherwise text and button stay null and get no listeners. Listeners are set again on each
     * bind, because each one captures this call's position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView textView = null;
        Button button = null;
        if (convertView != null) {
            ListItem listItem = (ListItem) convertView;
            if (position < mResultActions.size()) {
                ResultAction resultAction = mResultActions.get(position);
                textView = listItem.getTextView();
                textView.setText(resultAction.mProductName);
                button = listItem.getButton();
            }
            convertView = listItem;
        } else {
            if (mContext != null) {
                ListItem listItem = new ListItem(mContext);
                if (listItem != null) {
                    textView = listItem.getTextView();
                    button = listItem.getButton();
                    if (position < mResultActions.size()) {
                        ResultAction resultAction = mResultActions.get(position);
                        textView.setText(resultAction.mProductName);
                    }
                }
                convertView = listItem;
            }
        }
        if (textView != null) {
            // Returning true consumes every touch on the text, and the action runs only on
            // ACTION_UP, so one tap triggers one call.
            textView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        onClickItem(position);
                    }
                    return true;
                }
            });
        }
        if (button != null) {
            button.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    onClickItem(position);
                }
            });
        }
        return convertView;
    }

    private void onClickItem(final int i) {
        if (i < mResultActions.size()) {
            if (!Util.isNetWorkAvailable(mContext)) {
                Toast.makeText(mContext, InternationalUtil.getInstance().getValue("network_unavailable"), Toast.LENGTH_SHORT).show();
            } else {
                String pkgName = "market://details?id=";
                ResultAction resultAction = mResultActions.get(i);
                if (resultAction != null) {
                    String productName = resultAction.mProductName;
                    pkgName = pkgName + resultAction.mPackageName;
                    String httpUri = resultAction.mLatestVerDownloadAddress;
                    HashMap<Integer, String> urlMap = new HashMap<Integer, String>();
                    urlMap.put(2, pkgName);
                    urlMap.put(1, httpUri);
                    int result = Util.operateItem(mContext, urlMap, productName);
                    if (result == 3) {
                        Toast.makeText(mContext, InternationalUtil.getInstance().getValue("address_invalid"),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        mResultActions.remove(i);
                        if (mResultActions.size() > 0) {
                            if (result == 2) {
                                notifyDataSetChanged();
                            } else if (result == 1 || result == 0) {
                                // For 1 or 0 the list is refreshed now, and again in the background
                                // once the context activity is no longer on top.
                                notifyDataSetChanged();
                                new UpdateAsyncTask().execute(this);
                            }
                        } else {
                            // With the last row removed, the dialog given by setDialog is closed
                            // instead of showing an empty list.
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                        }
                    }
                }
            }
        }
    }

    public ArrayList<ResultAction> getResultActions() {
        return mResultActions;
    }

    public void setResultActions(ArrayList<ResultAction> resultActions) {
        this.mResultActions = resultActions;
    }
    
    /**
     * Runs its wait on a background thread and its refresh in onPostExecute on the UI thread. It
     * reads mContext and mDialog from the adapter that created it.
     */
    private class UpdateAsyncTask extends AsyncTask<VersionAdapter, VersionAdapter, VersionAdapter> {
        private boolean mMark = true;

        @Override
        protected VersionAdapter doInBackground(VersionAdapter... params) {
            // Polls, with no delay, the top activity of the most recent task, and stops once its
            // class name differs from the class of mContext or mContext is null. If the activity
            // manager or the task list is missing, the loop keeps polling.
            VersionAdapter myAdapter = params[0];
            if (myAdapter != null) {
                // Wait until the context activity is no longer on top
                while (mMark) {
                    if (mContext == null) {
                        mMark = false;
                    } else {
                        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                        if (activityManager != null) {
                            List<RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
                            if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
                                RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
                                if (runningTaskInfo != null) 
                                {
                                    ComponentName cn = runningTaskInfo.topActivity;
                                    String activityName = cn.getClassName();
                                    String contextName = mContext.getClass().getName();
                                    if (!activityName.equals(contextName)) {
                                        mMark = false;
                                    }
                                }
                            }
                        }
                    }
                }
            	return myAdapter;
            }
            return myAdapter;
        }

        @Override
        protected void onPostExecute(VersionAdapter result) {
            // The passed adapter is refreshed if rows remain; otherwise the dialog is dismissed.
            super.onPostExecute(result);
            if (result == null) {
                return;
            }
            if (result.getCount() > 0) {
                result.notifyDataSetChanged();
            } else {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        }
    }
}
