/*
 * Flattens the server's update results into one list of actions, shows each as a ListItem row and
 * launches the update when a row's label or button is pressed. The constructor parses the beans
 * once; later changes come only from onClickItem removing launched entries. After a removal the
 * list refreshes at once, refreshes later from UpdateAsyncTask once another activity is on top,
 * or, when the list is empty, dismisses the dialog set through setDialog. The list object is
 * shared with the dialog's "all" button, which reads its current contents, so entries already
 * launched are no longer included.
 */
package com.sytadex.util.unionprotocol;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sytadex.util.unionprotocol.protocol.ResultBean;
import com.sytadex.util.unionprotocol.protocol.ResultBean.ResultAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 局部填充数据适配器
 * 
 * 
 */
class MyAdapter extends BaseAdapter {
	/**
	 * Holds the rows in display order; row positions and click indices all index into this list.
	 */
	private ArrayList<ResultAction> mResultActions = null; // 自身的Action列表
	private Context mContext = null; // 上下文
	/**
	 * Set after the dialog is built so the adapter can close it once no rows remain; may stay
	 * null.
	 */
	private Dialog mDialog = null; // 弹出界面对象

	/** 构造方法 */
	public MyAdapter(Context context, ArrayList<ResultBean> resultBeans) {
		mContext = context;
		mResultActions = new ArrayList<ResultAction>();
		parseResultBean(resultBeans);
	}

	/** 设置弹出界面对象 */
	public void setDialog(Dialog dialog) {
		mDialog = dialog;
	}

	/** 解析请求到的数据对象，添加到mResultActions */
	private void parseResultBean(ArrayList<ResultBean> resultBeans) {
		// Each bean adds its product action unless that action's mAction is 3, then each child
		// whose mAction is not 3. For example, a bean whose product action is 3 and which has two
		// children, one of them 3, adds exactly one entry.
		if (resultBeans != null && resultBeans.size() > 0) {
			for (ResultBean resultBean : resultBeans) {
				// Each bean must carry a product action, since it is dereferenced without a check.
				ResultAction productAction = resultBean.getProductAction();
				if (productAction.mAction == 3L
						&& resultBean.getChildList() == null) { // mAction为3的项不加入列表

					continue;
				}
				// A product action whose mAction is 3 but which has children is skipped itself
				// while its children are still read below.
				if (productAction.mAction != 3L) {
					mResultActions.add(productAction);
				}
				/*----------------------以下为解析子节点的数据---------------------------*/

				if (resultBean.getChildList() != null) {
					for (ResultAction childAction : resultBean.getChildList()) {
						if (childAction.mAction == 3L) { // mAction为3的项不加入列表

							continue;
						}
						String pkgName = childAction.mPackageName;
						// The child's display name is replaced with the name looked up from its
						// package, overwriting whatever the server sent.
						childAction.mProductName = Util.getAppNameByPkgName(
								mContext, pkgName);

						mResultActions.add(childAction);
					}
				} else {
					continue;
				}
				/*----------------------以上为解析子节点的数据---------------------------*/
			}
		}
	}

	/** 获取自身Action的个数 */
	public int getCount() {
		int count = 0;
		if (mResultActions != null) {
			count = mResultActions.size();
		}
		return count;
	}

	/** 获取列表项数据 */
	public Object getItem(int position) {
		Object object = null;
		// Out-of-range positions give null rather than throwing.
		if (mResultActions != null && mResultActions.size() > position) {
			object = mResultActions.get(position);
		}
		return object;
	}

	/** 获取列表项ID */
	public long getItemId(int position) {
		return position;
	}

	/** 获取列表项视图 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when one is given and builds a new ListItem otherwise. Both
		// branches then attach fresh listeners that capture this position, so a recycled row acts
		// on its current entry. Returns null when there is no convertView and no context.
		View view = null;
		TextView textView = null;
		Button button = null;
		final int which = position;
		if (convertView != null) {
			ListItem listItem = (ListItem) convertView;
			if (position < mResultActions.size()) {
				ResultAction resultAction = mResultActions.get(position);
				textView = listItem.getTextView();
				textView.setText(resultAction.mProductName);
				button = listItem.getButton();
			}
			view = listItem;
		} else {
			if (mContext != null) {
				ListItem listItem = new ListItem(mContext);
				textView = listItem.getTextView();
				button = listItem.getButton();
				if (position < mResultActions.size()) {
					ResultAction resultAction = mResultActions.get(position);
					textView.setText(resultAction.mProductName);
				}
				view = listItem;
			}
		}

		// 设置各个组件的监听
		if (textView != null) {
			// The touch listener consumes every event and only acts on ACTION_UP, so a press on
			// the label never reaches the list's own item click handling.
			textView.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						onClickItem(which);
					}
					return true;
				}
			});
		}
		if (button != null) {
			button.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					onClickItem(which);
				}
			});
		}

		return view;
	}

	/** 列表项被点击后执行 */
	private void onClickItem(int which) {
		// Indices at or beyond the list size are ignored, which covers a stale position after a
		// removal.
		if (which < mResultActions.size()) {
			if (Util.isNetWorkAvailable(mContext)) {
				String marketUri = "market://details?id=";
				ResultAction resultAction = mResultActions.get(which);
				if (resultAction != null) {
					String productName = resultAction.mProductName;
					marketUri = marketUri + resultAction.mPackageName;
					String httpUri = resultAction.mLatestVerDownloadAddress;
					HashMap<Integer, String> data = new HashMap<Integer, String>();
					// The store link goes under key 2 and the direct download address under key 1;
					// Util.operateItem receives both.
					data.put(2, marketUri);
					data.put(1, httpUri);
					int resultCode = Util.operateItem(mContext, data,
							productName); // 执行我们的更新方法
					// On result 3 a toast is shown and the entry stays in the list, so the user
					// can try again.
					if (resultCode == 3) { // 更新地址有问题
						String tip = InternationalUtil.getInstance()
								.getValue("address_invalid");
						Toast.makeText(mContext, tip, Toast.LENGTH_SHORT)
								.show();
					} else {

						// 从集合中去掉已启动的项
						mResultActions.remove(which);
						if (mResultActions.size() > 0) {
							if (resultCode == 2) { // 结果为2时直接刷新界面
								notifyDataSetChanged();
							} else if (resultCode == 1
									|| resultCode == 0) { // 等界面切换后再刷新
								new UpdateAsyncTask().execute(MyAdapter.this);
							}
						} else { // 列表空了时关闭弹出框
							if (mDialog != null) {
								mDialog.dismiss();
							}
						}
					}
				}
			} else { // 网络不可用时
				Toast.makeText(
						mContext,
						InternationalUtil.getInstance().getValue(
								"network_unavailable"), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/** 获取Action列表 */
	public ArrayList<ResultAction> getResultActions() {
		return mResultActions;
	}

	/** 设置Action列表 */
	public void setResultActions(ArrayList<ResultAction> resultActions) {
		this.mResultActions = resultActions;
	}

	/**
	 * 异步任务来更新适配器数据
	 * 
	 * 
	 */
	private class UpdateAsyncTask extends
			AsyncTask<MyAdapter, MyAdapter, MyAdapter> {

		/**
		 * Cleared to end the polling loop, either when the context is gone or when another
		 * activity has come to the top.
		 */
		private boolean mMark = true;

		@Override
		protected MyAdapter doInBackground(MyAdapter... params) {
			MyAdapter myAdapter = params[0];
			if (myAdapter != null) {
				// Asks ActivityManager for the top task in a loop with no pause between queries,
				// and stops only when the top activity's class name differs from the context's
				// class name.
				while (mMark) {

					if (mContext == null) { // 上下文跑丢时，只能结束了
						mMark = false;
						break;
					}

					ActivityManager activityManager = (ActivityManager) mContext
							.getSystemService(Context.ACTIVITY_SERVICE);
					if (activityManager != null) {
						List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
								.getRunningTasks(1);
						if (runningTaskInfos != null
								&& runningTaskInfos.size() > 0) {
							ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos
									.get(0);
							if (runningTaskInfo != null) {
								ComponentName cn = runningTaskInfo.topActivity;
								String activityName = cn.getClassName(); // 类名
								String contextName = mContext.getClass()
										.getName(); // 上下文的类名
								if (!(activityName.equals(contextName))) {
									mMark = false; // 界面切换时，不刷新了
								}
							}
						}
					}
				}
			}
			return myAdapter;
		}

		@Override
		protected void onPostExecute(MyAdapter result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.getCount() > 0) { // 适配器还有值时刷新，否则关闭弹出框
					result.notifyDataSetChanged();
				} else {
					if (mDialog != null) {
						mDialog.dismiss();
					}
				}
			}
		}
	}
}
