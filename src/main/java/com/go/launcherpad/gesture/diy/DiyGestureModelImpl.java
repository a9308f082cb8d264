/*
 * Keeps the user's drawn gestures in memory by pairing each row of the gesture table with the
 * gesture shape that DiyGestureFileManager holds under the same name, and serves lookups,
 * recognition and edits from that list. The single instance comes from getInstance, and its
 * constructor starts a background task that loads the gesture file first and then reads the table.
 * Table rows whose name has no stored shape are dropped. Adding and deleting write to the file
 * manager, the table and the list together, while the two modify methods each touch only the file
 * or only the table. isAllDiyGestureDataLoaded turns true once that task has finished.
 */
package com.go.launcherpad.gesture.diy;

import android.content.ContentValues;
import android.database.Cursor;
import android.gesture.Gesture;
import android.os.AsyncTask;

import com.go.data.table.DiyGestureTable;
import com.go.framework.IDataOperator;
import com.go.framework.LauncherApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class DiyGestureModelImpl implements IDiyGestureModel {

	/** 静态实例*/
	private static DiyGestureModelImpl mInstance = null;
	/** 所有手势列表*/
	private ArrayList<DiyGestureInfo> mDiyGestureInfoList = null;
	/** 手势文件管理器*/
	private DiyGestureFileManager mDiyGestureFileManager = null;
	/** 数据操作接口*/
	private IDataOperator mOperator;
	/** 加载手势数据异步线程*/
	private LoadDiyGestureDataTask mLoadDiyGestureDataTask = null;

	/** 该标志表示数据是否加载完毕*/
	private boolean isAllDiyGestureInfoLoaded = false;

	private DiyGestureModelImpl() {
		mDiyGestureFileManager = new DiyGestureFileManager();
		
		mOperator = LauncherApplication.getDataOperator();
		
		isAllDiyGestureInfoLoaded = false;
		// Loading starts as soon as the instance is built. mDiyGestureInfoList stays null until
		// the background task reaches the table read, and the lookup methods iterate it directly.
		mLoadDiyGestureDataTask = new LoadDiyGestureDataTask();
		mLoadDiyGestureDataTask.execute();
	}

	/**
	 * @return DiyGestureModelImpl instance
	 */
	public synchronized static DiyGestureModelImpl getInstance() {
		// Because the method is synchronized, only one instance, and so only one loader task, can
		// ever be created.
		if (null == mInstance) {
			mInstance = new DiyGestureModelImpl();
		}
		return mInstance;
	}

	/**
	 * @see IDiyGestureModel
	 */
	@Override
	public boolean isAllDiyGestureDataLoaded() {
		return isAllDiyGestureInfoLoaded;
	}

	/**
	 * Rebuilds the list from the table. It reuses the existing list object, so any reference
	 * already handed out by getAllDiyGestureInfoList sees the new contents.
	 */
	private void getAllDiyGestureInfoListFromDB() {
		if (null == mDiyGestureInfoList) {
			mDiyGestureInfoList = new ArrayList<DiyGestureInfo>();
		} else {
			mDiyGestureInfoList.clear();
		}

		// A null projection returns all columns, and rows arrive in ascending id order. A null
		// cursor skips the loop and leaves the list empty.
		Cursor cursor = mOperator.query(DiyGestureTable.CONTENT_URI, null,
				null, null, "id ASC");

		while (null != cursor && cursor.moveToNext()) {
			DiyGestureInfo diyGestureInfo = new DiyGestureInfo();
			diyGestureInfo.readObject(cursor);

			String gestureNameString = diyGestureInfo.getGestureName();
			// A row is kept only if it has a name and the file manager returns a shape for that
			// name. For example, a row named "a" with no shape for "a" in the file is skipped.
			if (null != gestureNameString
					&& null != mDiyGestureFileManager
							.getGestureByName(gestureNameString)) {

				diyGestureInfo.setGesture(mDiyGestureFileManager
						.getGestureByName(gestureNameString));

				mDiyGestureInfoList.add(diyGestureInfo);
			}
		}
		if (null != cursor) {
			cursor.close();
		}
	}

	/**
	 * @see IDiyGestureModel
	 */
	@Override
	public DiyGestureInfo getDiyGestureInfoByGestureName(String name) {
		// Returns the first entry whose name equals the argument, or null when none matches.
		DiyGestureInfo diyGestureInfo = null;
		Iterator<DiyGestureInfo> iterDiyGestureInfos = mDiyGestureInfoList
				.iterator();
		while (iterDiyGestureInfos.hasNext()) {
			DiyGestureInfo diyGestureInfo2 = iterDiyGestureInfos.next();
			if (diyGestureInfo2.getGestureName().equals(name)) {
				diyGestureInfo = diyGestureInfo2;
				break;
			}
		}
		return diyGestureInfo;
	}

	/**
	 * @see IDiyGestureModel
	 */
	@Override
	public ArrayList<DiyGestureInfo> getAllDiyGestureInfoList() {
		DiyGestureInfoComparator comparator = new DiyGestureInfoComparator();
		// Sorts the model's own list in place on every call. The caller receives that same list
		// rather than a copy, so any change the caller makes also changes the model.
		Collections.sort(mDiyGestureInfoList, comparator);
		return mDiyGestureInfoList;
	}

	/**
	 * @see IDiyGestureModel
	 */
	@Override
	public ArrayList<DiyGestureInfo> recogizeGesture(Gesture gesture) {
		// 获得识别到的手势列表
		ArrayList<DiyGestureInfo> recogizeGestureInfoList = new ArrayList<DiyGestureInfo>();
		ArrayList<String> recogiserGestureNameList = mDiyGestureFileManager
				.getRecogiserGestureNameList(gesture);

		// Search for DiyGestureInfo from DiyGestureInfoList
		Iterator<String> iterGestures = recogiserGestureNameList.iterator();
		// For each name the recognizer returns, in its order, every list entry with that name is
		// appended. A name with no entry adds nothing, so the result follows the recognizer's
		// ranking.
		while (iterGestures.hasNext()) {
			String recogiserGestureName = iterGestures.next();

			Iterator<DiyGestureInfo> iterDiyGestureInfos = mDiyGestureInfoList
					.iterator();
			while (iterDiyGestureInfos.hasNext()) {
				DiyGestureInfo diyGestureInfo = iterDiyGestureInfos.next();
				if (diyGestureInfo.getGestureName().equals(
						recogiserGestureName)) {
					recogizeGestureInfoList.add(diyGestureInfo);
				}
			}
		}
		return recogizeGestureInfoList;
	}

	@Override
	public boolean addGesture(DiyGestureInfo diyGestureInfo) {
		boolean op = false;
		// The shape is saved to the gesture file under its name, the row goes to the table, and
		// the entry joins the list. A null argument is the only case that returns false.
		if (null != diyGestureInfo) {
			mDiyGestureFileManager.addGestureToFile(
					diyGestureInfo.getGestureName(), diyGestureInfo.getGesture());
			ContentValues values = new ContentValues();
			diyGestureInfo.writeObject(values);
			mOperator.insert(DiyGestureTable.CONTENT_URI, values);
			mDiyGestureInfoList.add(diyGestureInfo);
			op = true;
		}
		return op;
	}

	@Override
	public boolean deleteGesture(DiyGestureInfo diyGestureInfo) {
		boolean op = false;
		if (null != diyGestureInfo) {
			// Removes the shape by name, the table row by id, and the entry from the list by
			// object identity or equality.
			mDiyGestureFileManager.removeGestureFromFile(diyGestureInfo
					.getGestureName());
			mOperator.delete(DiyGestureTable.CONTENT_URI, "id"
					+ "=" + diyGestureInfo.getId(), null);
			mDiyGestureInfoList.remove(diyGestureInfo);
			op = true;
		}

		return op;
	}

	@Override
	public boolean deleteAllGesture(ArrayList<DiyGestureInfo> diyGestureInfoList) {
		boolean result = true;

		// Iterates over a copy because the caller may pass the model's own list, from which
		// deleteGesture removes entries. Walking that list directly would shift indices and skip
		// items. The loop stops at the first entry for which deleteGesture returns false, which
		// only a null entry causes.
		ArrayList<DiyGestureInfo> diyGestureInfoListCopy = new ArrayList<DiyGestureInfo>(diyGestureInfoList);
		int diyGestureInfoListSize = diyGestureInfoListCopy.size();
		for (int i = 0; i < diyGestureInfoListSize; i++) {
			DiyGestureInfo diyGestureInfo = diyGestureInfoListCopy.get(i);
			if (!deleteGesture(diyGestureInfo)) {
				result = false;
				break;
			}
		}
		return result;
	}

	@Override
	public boolean modifyGestureResetGesture(DiyGestureInfo diyGestureInfo) {
		boolean op = false;
		if (null != diyGestureInfo) {
			// Replaces the stored shape under the same name by removing it and then adding the new
			// one. The table row and the list entry are left as they are.
			mDiyGestureFileManager.removeGestureFromFile(diyGestureInfo
					.getGestureName());
			mDiyGestureFileManager.addGestureToFile(
					diyGestureInfo.getGestureName(), diyGestureInfo.getGesture());
			op = true;
		}

		return op;
	}

	@Override
	public boolean modifyGestureResetAction(DiyGestureInfo diyGestureInfo) {
		boolean op = false;
		if (null != diyGestureInfo) {
			ContentValues values = new ContentValues();
			diyGestureInfo.writeObject(values);
			// Rewrites every column of the row whose id matches. The gesture file is not touched.
			mOperator.update(DiyGestureTable.CONTENT_URI, values, "id" + "="
					+ diyGestureInfo.getId(), null);
			op = true;
		}

		return op;
	}

	// 加载手势数据异步线程
	private class LoadDiyGestureDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// The file must load before the table is read, because the table read looks up each
			// row's shape by name.
			mDiyGestureFileManager.loadDiyGestureFromFile();
			getAllDiyGestureInfoListFromDB();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread after doInBackground returns.
			isAllDiyGestureInfoLoaded = true;
		}
	}
}
