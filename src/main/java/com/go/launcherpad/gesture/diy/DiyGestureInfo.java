/*
 * Holds one saved gesture: a numeric id, a name, the command it triggers and optionally the
 * Gesture shape. writeObject and readObject map id and name to the "id" and "gestureName" columns
 * and delegate the command part to AbstractCommand.writeObject and
 * CommandFactory.createCommandByCursor; neither writes nor reads the Gesture itself.
 */
package com.go.launcherpad.gesture.diy;

import android.content.ContentValues;
import android.database.Cursor;
import android.gesture.Gesture;

/**
 * 类描述：手势对象的数据描述类
 */
public class DiyGestureInfo {

	private long id = 0;
	private String mGestureName = null;
	private AbstractCommand mGestureCommand = null;
	private Gesture mGesture = null;
	public DiyGestureInfo(){
		
	}
	
	public DiyGestureInfo(long id, String gestureName, AbstractCommand gestureCommand, Gesture gesture){
		this.id = id;
		this.mGestureName = gestureName;
		this.mGestureCommand = gestureCommand;
		this.mGesture = gesture;
	}
	
	/**
	 * The current time in milliseconds, so ids also order gestures by creation, which
	 * DiyGestureInfoComparator relies on; two calls in the same millisecond return the same id.
	 */
	public static long generateNewId(){
		long time = System.currentTimeMillis();
		return time;
	}
	/**
	 * 本地快捷操作;手势指定操作
	 */
	public void execute() {
		// Requires a command to be set first.
		mGestureCommand.execute();
	}
	/**
	 * 保存到数据库操作
	 * @param contentValues 保存输入Content对象
	 */
	public void writeObject(ContentValues contentValues) {
		contentValues.put("id", id);
		contentValues.put("gestureName", mGestureName);
		// Without a command only id and name are written.
		if(mGestureCommand != null){
			mGestureCommand.writeObject(contentValues);
		}
	}
	/**
	 * 从数据库中读手势对象的属性值
	 * @param cursor
	 */
	public void readObject(Cursor cursor) {
		id = cursor.getLong(cursor.getColumnIndex("id"));
		mGestureName = cursor.getString(cursor.getColumnIndex("gestureName"));
		mGestureCommand = CommandFactory.createCommandByCursor(cursor);
	}
	
	public long getId() {
		return id;
	}
	
	public String getGestureName() {
		return mGestureName;
	}
	
	public AbstractCommand getGestureCommand() {
		return mGestureCommand;
	}
	
	public Gesture getGesture() {
		return mGesture;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setGestureName(String mGestureName) {
		this.mGestureName = mGestureName;
	}

	public void setGestureCommand(AbstractCommand mGestureCommand) {
		this.mGestureCommand = mGestureCommand;
	}

	public void setGesture(Gesture gesture) {
		this.mGesture = gesture;
	}

}
