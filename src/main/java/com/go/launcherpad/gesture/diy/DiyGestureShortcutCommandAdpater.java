/*
 * List adapter that shows shortcut options. Each row has an icon, a name and a selection mark, and
 * the mark is shown only on the row whose index equals mPosition. setData swaps the backing list
 * and setPosition moves the mark, but neither notifies the list view, so callers must refresh it.
 * Row views are recycled through ShortcutViewHolder, which clears the previous row's content
 * before reuse.
 */
package com.go.launcherpad.gesture.diy;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.go.launcherpad.R;

import java.util.List;

public class DiyGestureShortcutCommandAdpater extends BaseAdapter  {

	private List<ShortcutResponseInfo> mInfos;
	private LayoutInflater mInflater = null;
	private Context mContext;
	/**
	 * -1 means no row is marked, since row positions start at 0.
	 */
	private int mPosition = -1;
	
	public DiyGestureShortcutCommandAdpater(Context context){
		this.mInflater = LayoutInflater.from(context);
		mContext = context;
	}
	
	public int getCount() {
		// A null list counts as empty.
		return null == mInfos?0:mInfos.size();
	}
	public Object getItem(int position) {
		return null == mInfos?null:mInfos.get(position);
	}
	public long getItemId(int position) {
		return null == mInfos?0:position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ShortcutViewHolder holder;
		if(null == convertView){
			holder = new ShortcutViewHolder();
			convertView = mInflater.inflate(
					R.layout.diy_gesture_command_list_adapter, null);
			
			holder.icon = (ImageView) convertView
					.findViewById(R.id.appIcon);
			holder.name = (TextView) convertView
					.findViewById(R.id.appName);
			holder.select = (ImageView) convertView
					.findViewById(R.id.appSelect);
			
			convertView.setTag(holder);
		}else{
			// A recycled view with no holder tag gets a new holder built from its children.
			holder = (ShortcutViewHolder)convertView.getTag();
			if(null != holder){
				holder.clearOldData();
			}else{
				holder = new ShortcutViewHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.appIcon);
				holder.name = (TextView) convertView
						.findViewById(R.id.appName);
				holder.select = (ImageView) convertView
						.findViewById(R.id.appSelect);
				
				convertView.setTag(holder);
			}
		}

		if (null != mInfos) {
			ShortcutResponseInfo info = mInfos.get(position);
			holder.name.setText(info.getShortcutName());
			
			// Resolves the icon by resource name among this application's drawables.
			int temp = mContext.getResources().getIdentifier(
					info.shortcutIconName(), "drawable",
					mContext.getPackageName());
			Drawable d = mContext.getResources().getDrawable(temp);
			holder.icon.setImageDrawable(d);
			
			
			// This line only reveals the mark. On a recycled row the mark is hidden again by
			// clearOldData, and on a fresh row it starts as the layout defines it.
			if (position == mPosition) {
				holder.select.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	public void setData(List<ShortcutResponseInfo> items) {
		mInfos = items;
	}
	
	public void setPosition(int pos){
		this.mPosition = pos;
	}
	
	public int getPosition(){
		return mPosition;
	}
	
	class ShortcutViewHolder {
		public ImageView icon;
		public TextView name;
		public ImageView select;
		
		/**
		 * Blanks the icon, the text and the mark, so a recycled row never shows the previous
		 * item's data.
		 */
		public void clearOldData() {
			if (null != icon) {
				icon.setImageBitmap(null);
			}
			if (null != name) {
				name.setText(null);
			}
			if (null != select) {
				select.setVisibility(View.INVISIBLE);
			}
		}
	}

}
