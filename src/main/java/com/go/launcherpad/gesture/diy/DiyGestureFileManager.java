/*
 * Keeps the user's own gestures in one Android GestureLibrary backed by a file on external
 * storage. The constructor only binds the library to the file. loadDiyGestureFromFile() must run
 * before lookups can see saved gestures. Every add or remove rewrites the whole file through
 * save(), which makes the folder first.
 */
package com.go.launcherpad.gesture.diy;

import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.Prediction;

import com.go.utils.LauncherEnv;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义手势文件管理：手势笔画保存在外部存储的手势库文件中（LauncherEnv.Path.DIY_GESTURE_FILE_PATH）
 */
public class DiyGestureFileManager {

	/** 识别结果的最低分数，不高于此分数不算相似 */
	private static final double MIN_SCORE = 3.0;

	/** 手势库 */
	private GestureLibrary mGestureLibrary;

	public DiyGestureFileManager() {
		File file = new File(LauncherEnv.Path.SDCARD + LauncherEnv.Path.DIY_GESTURE_FILE_PATH);
		// Nothing is read here; until load() runs, the library is empty.
		mGestureLibrary = GestureLibraries.fromFile(file);
	}

	/**
	 * 从文件加载手势库，文件不存在时手势库为空
	 */
	public boolean loadDiyGestureFromFile() {
		return mGestureLibrary.load();
	}

	/**
	 * 按名字取手势，没有时返回null
	 */
	public Gesture getGestureByName(String name) {
		// A name can hold several gestures, and only the first is returned.
		List<Gesture> gestures = mGestureLibrary.getGestures(name);
		if (gestures == null || gestures.isEmpty()) {
			return null;
		}
		return gestures.get(0);
	}

	/**
	 * 识别手势，返回相似手势的名字列表（按相似度从高到低），不会返回null
	 */
	public ArrayList<String> getRecogiserGestureNameList(Gesture gesture) {
		ArrayList<String> names = new ArrayList<String>();
		if (gesture == null) {
			return names;
		}
		for (Prediction prediction : mGestureLibrary.recognize(gesture)) {
			// An exact copy can score NaN (rounding in the cosine distance), which counts as a match.
			if ((Double.isNaN(prediction.score) || prediction.score > MIN_SCORE)
					&& !names.contains(prediction.name)) {
				// Predictions come ranked by score, so skipping names already seen keeps each name
				// at its best position.
				names.add(prediction.name);
			}
		}
		return names;
	}

	/**
	 * 添加手势并保存到文件
	 */
	public boolean addGestureToFile(String name, Gesture gesture) {
		// addGesture adds to the gestures already under this name rather than replacing them.
		mGestureLibrary.addGesture(name, gesture);
		return save();
	}

	/**
	 * 删除手势并保存到文件
	 */
	public boolean removeGestureFromFile(String name) {
		// Removes every gesture stored under the name.
		mGestureLibrary.removeEntry(name);
		return save();
	}

	private boolean save() {
		File dir = new File(LauncherEnv.Path.SDCARD + LauncherEnv.Path.DIY_GESTURE_FILE_DIR);
		if (!dir.exists()) {
			// The file is written without creating missing folders, so the folder is made first;
			// if that fails, save() returns false.
			dir.mkdirs();
		}
		return mGestureLibrary.save();
	}
}
