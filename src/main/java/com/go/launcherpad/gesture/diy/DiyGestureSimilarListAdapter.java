/*
 * List adapter for gesture entries. Each row shows the command name, a type label and a bitmap
 * drawn from the entry's gesture. Type-0 commands are checked against DiyGestureBusiness to choose
 * between the open-app, uninstalled and hidden labels, and type-1 commands get the shortcut label.
 * Label strings, stroke colour and icon size are read from resources once, in the constructor.
 * setData replaces the list without notifying, so callers must call notifyDataSetChanged.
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

public class DiyGestureSimilarListAdapter extends BaseAdapter {

	private List<DiyGestureInfo> mInfos;
	private LayoutInflater mInflater = null;
	private int mPosition = -1;
	private DiyGestureBusiness mDiyGestureBusiness = null;

	private String mAppType;
	private String mShortcutType;
	private String mAppUninstall;
	private String mAppIsHide;
	
	private int mColor;
	private int mSize;
	private int mInset;
	
	

	public DiyGestureSimilarListAdapter(Context context, DiyGestureBusiness mDiyGestureBusiness) {
		this.mInflater = LayoutInflater.from(context);
		mAppType = context.getResources().getString(R.string.gestureOpenApp);
		mShortcutType = context.getResources().getString(
				R.string.gestureOpenShortcut);
		mAppUninstall = context.getResources().getString(R.string.gestureAppUninstall);
		mAppIsHide = context.getResources().getString(R.string.gestureAppIsHide);
		
		mColor = context.getResources().getColor(R.color.gesture_draw_color);
		// Both dimensions are truncated to whole pixels and later used for the gesture bitmap.
		mSize = (int) context.getResources().getDimension(R.dimen.gesture_response_icon_size);
		mInset = (int) context.getResources().getDimension(R.dimen.gesture_response_icon_inset);

		this.mDiyGestureBusiness = mDiyGestureBusiness;

	}

	public int getCount() {
		return null == mInfos ? 0 : mInfos.size();
	}

	public Object getItem(int position) {
		return null == mInfos ? null : mInfos.get(position);
	}

	public long getItemId(int position) {
		return null == mInfos ? 0 : position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.diy_gesture_similar_adpater, null);

			holder.icon = (ImageView) convertView.findViewById(R.id.gestureIcon);
			holder.type = (TextView) convertView.findViewById(R.id.openText);
			holder.name = (TextView) convertView.findViewById(R.id.responseName);

			convertView.setTag(holder);
		} else {
			// A recycled view with no holder tag gets a new holder built from its children.
			holder = (ViewHolder) convertView.getTag();
			if (null != holder) {
				holder.clearOldData();
			} else {
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.gestureIcon);
				holder.type = (TextView) convertView.findViewById(R.id.openText);
				holder.name = (TextView) convertView.findViewById(R.id.responseName);

				convertView.setTag(holder);
			}
		}

		if (null != mInfos) {
			DiyGestureInfo gestureInfo = mInfos.get(position);
			AbstractCommand com = gestureInfo.getGestureCommand();
			holder.name.setText(com.getCommandName());
			// For type 0 the label starts as open-app. If getPositionInAllItems returns -1 it
			// becomes uninstalled. Otherwise, if getPosition returns -1 it becomes hidden. Types
			// other than 0 and 1 keep the label as clearOldData or the layout left it.
			switch (com.getCommandType()) {
				case 0: {
					holder.type.setText(mAppType);
					int pos = mDiyGestureBusiness.getPositionInAllItems((AppCommand) com);
					if(pos == -1) {
						holder.type.setText(mAppUninstall);
					} else {
						int posShow = mDiyGestureBusiness.getPosition(com);
						if(posShow == -1) {
							holder.type.setText(mAppIsHide);
						}
					}
				}
					break;
				case 1:
					holder.type.setText(mShortcutType);
					break;
			}
			// Builds a new bitmap for the row on every getView call.
			holder.icon.setImageBitmap(getBitmap(gestureInfo.getGesture()));
		}

		return convertView;
	}

	public Bitmap getBitmap(Gesture gesture) {
		// Renders the gesture into an mSize by mSize bitmap, padded by mInset and stroked in
		// mColor.
		return gesture.toBitmap(mSize, mSize, mInset, mColor);
	}

	public void setData(List<DiyGestureInfo> items) {
		mInfos = items;
	}

	public void setPosition(int pos) {
		this.mPosition = pos;
	}

	public int getPosition() {

		return mPosition;
	}

	class ViewHolder {
		public ImageView icon;
		public TextView type;
		public TextView name;

		/**
		 * Blanks the icon, name and type label, so a recycled row never shows the previous entry's
		 * data.
		 */
		public void clearOldData() {
			if (null != icon) {
				icon.setImageBitmap(null);
			}
			if (null != name) {
				name.setText(null);
			}
			if (null != type) {
				type.setText(null);
			}
		}
	}

}
