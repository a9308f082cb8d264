/*
 * An adapter that shows each DiyGestureInfo as a row with a gesture thumbnail, the command name, a
 * type label and a delete button. The constructor loads the labels, colour and sizes from
 * resources once. setData must then supply the list, and the click listener shared by every delete
 * button, before rows can bind. Each delete button is tagged with its row position so the shared
 * listener can find the entry. For application commands, DiyGestureBusiness decides whether the
 * label reads open, uninstalled or hidden.
 */
package com.go.launcherpad.gesture.diy;

import android.content.Context;
import android.gesture.Gesture;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.go.launcherpad.R;

import java.util.List;

public class DiyGestureDeleteAdapter extends BaseAdapter {

	private List<DiyGestureInfo> mGestureList;
	private LayoutInflater mInflater = null;
	private View.OnClickListener mOnClickListener;
	private DiyGestureBusiness mDiyGestureBusiness;
	private String mAppType;
	private String mShortcutType;
	private String mAppUninstall;
	private String mAppIsHide;
	private int mInset;
	private int mColor;
	private int mSize;
	
	/**
	 * Resources are resolved once here rather than per row; getDimension returns a float, so the
	 * casts truncate the pixel sizes.
	 */
	public DiyGestureDeleteAdapter(Context context, DiyGestureBusiness diyGestureBusiness) {
		mInflater = LayoutInflater.from(context);
		mAppType = context.getResources().getString(R.string.gestureOpenApp);
		mShortcutType = context.getResources().getString(R.string.gestureOpenShortcut);
		mAppUninstall = context.getResources().getString(R.string.gestureAppUninstall);
		mAppIsHide = context.getResources().getString(R.string.gestureAppIsHide);
		mColor = context.getResources().getColor(R.color.gesture_draw_color);
		mSize = (int) context.getResources().getDimension(R.dimen.gesture_response_icon_size);
		mInset = (int) context.getResources().getDimension(R.dimen.gesture_response_icon_inset);
		mDiyGestureBusiness = diyGestureBusiness;
	}

	/**
	 * A null list reports zero rows, so the adapter can be attached before setData is called.
	 */
	public int getCount() {
		return mGestureList == null ? 0 : mGestureList.size();
	}

	public Object getItem(int position) {
		return mGestureList == null ? null : mGestureList.get(position);
	}

	public long getItemId(int position) {
		return mGestureList == null ? 0 : position;
	}

	/**
	 * Reuses convertView and its tagged holder when possible; a reused view with no tag gets a new
	 * holder built from its children and tagged.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		if(convertView == null) {
			viewHolder = new ViewHolder();
			// With a null root, the inflater does not apply the layout params declared on the XML
			// root.
			convertView = mInflater.inflate(R.layout.diy_gesture_delete_list_adpater, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.gestureDeleteIcon);
			viewHolder.type = (TextView) convertView.findViewById(R.id.openTextDelete);
			viewHolder.name = (TextView) convertView.findViewById(R.id.responseNameDelete);
			viewHolder.delete = (ImageView) convertView.findViewById(R.id.appDelete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			if(viewHolder != null) {
				// Clears the previous row's bitmap and text before this row binds its own.
				viewHolder.clearOldData();
			} else {
				viewHolder = new ViewHolder();
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.gestureDeleteIcon);
				viewHolder.type = (TextView) convertView.findViewById(R.id.openTextDelete);
				viewHolder.name = (TextView) convertView.findViewById(R.id.responseNameDelete);
				viewHolder.delete = (ImageView) convertView.findViewById(R.id.appDelete);
				convertView.setTag(viewHolder);
			}
		}
		
		DiyGestureInfo gestureInfo = mGestureList.get(position);
		
		AbstractCommand command = gestureInfo.getGestureCommand();
		viewHolder.name.setText(command.getCommandName());
		// Type 1 gets the shortcut label and type 0 the application label; other types set no
		// label.
		switch(command.getCommandType()) {
			// shortcut
			case 1: {
				viewHolder.type.setText(mShortcutType);
				break;
			}
			// application
			case 0: {
				viewHolder.type.setText(mAppType);
				// The uninstalled check runs first and wins: -1 from getPositionInAllItems gives
				// the uninstalled label; otherwise -1 from getPosition gives the hidden label;
				// otherwise the open-app label stays.
				if (mDiyGestureBusiness.getPositionInAllItems((AppCommand)command) == -1) {
					viewHolder.type.setText(mAppUninstall);
				} else if(mDiyGestureBusiness.getPosition(command) == -1){
					viewHolder.type.setText(mAppIsHide);
				}
				break;
			}
		}
		
		Gesture gesture = gestureInfo.getGesture();
		// Draws a new square mSize by mSize thumbnail with an mInset margin in the gesture colour
		// on every bind.
		Bitmap bitmap = gesture.toBitmap(mSize, mSize, mInset, mColor);
		viewHolder.icon.setImageBitmap(bitmap);
		// The tag holds the row position as an Integer, which the listener parses back to find the
		// entry.
		viewHolder.delete.setTag(position);
		viewHolder.delete.setOnClickListener(mOnClickListener);
		return convertView;
	}
	
	
	class ViewHolder {
		
		/**
		 * 单次手势手势缩略图
		 */
		public ImageView icon;
		
		/**
		 * 手势应用的名称
		 */
		public TextView name;
		
		/**
		 * 手势应用的类型
		 */
		public TextView type;
		
		/**
		 * 用于删除手势
		 */
		public ImageView delete;
		
		public ViewHolder() {
			
		}
		
		/**
		 * The delete button is not cleared because getView always reassigns its tag and listener.
		 */
		public void clearOldData() {
			
			if(icon != null) {
				icon.setImageBitmap(null);
			}
			
			if(name != null) {
				name.setText(null);
			}
			
			if(type != null) {
				type.setText(null);
			}
		}
		
	}
	
	/**
	 * Both are stored by reference and no redraw is triggered here, so the caller must call
	 * notifyDataSetChanged.
	 */
	public void setData(List<DiyGestureInfo> gestureList, View.OnClickListener clickListener) {
		mGestureList = gestureList;
		mOnClickListener = clickListener;
	}

}
