/*
 * Backs a list of custom gestures, drawing each row with the gesture's bitmap, its command's name
 * and a label for what it opens. The constructor reads the labels, draw color and icon sizes once
 * from resources. setData supplies the entries, and getView fills rows, reusing recycled views
 * through a ViewHolder stored as the view tag. Each row's delete button and click area are tagged
 * with the row position, so the two listeners given to the constructor can tell which entry was
 * tapped.
 */
package com.go.launcherpad.gesture.diy;

import android.content.Context;
import android.gesture.Gesture;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.go.launcherpad.R;

import java.util.List;

public class DiyGestureListAdapter extends BaseAdapter
{
	/**
	 * Caches a row's child views, so findViewById runs only when a row is first built or a
	 * recycled view carries no holder.
	 */
	class ViewHolder
	{
		public ImageView icon;
		public TextView type;
		public TextView name;
		public ImageButton delete;
		public View listItemClickArea;
		
		/**
		 * Blanks the previous entry's bitmap and texts on a recycled row; a view missing from the
		 * layout stays null and is skipped.
		 */
		public void clearOldData()
		{
			if (icon != null)
			{
				icon.setImageBitmap(null);
			}
			if (name != null)
			{
				name.setText(null);
			}
			if (type != null)
			{
				type.setText(null);
			}	
		}
	}

	public static final int TAG_POSITION = 1;
	public static final int TAG_DRAWABLE = 2;
	private List<DiyGestureInfo> mInfos;
	private LayoutInflater mInflater = null;
	/**
	 * Starts at -1 and is only stored and returned by setPosition and getPosition; row drawing
	 * never reads it.
	 */
	private int mPosition = -1;
	private DiyGestureBusiness mDiyGestureBusiness = null;
	
	private String mAppType;
	private String mShortcutType;
	private String mAppUninstall;
	private String mAppIsHide;
	private int mColor;
	private int mSize;
	private int mInset;

	private OnClickListener mListItemClickAreaOnClickListener;
	private OnClickListener mDeleteOnClickLisener;
	
	public DiyGestureListAdapter(Context context, DiyGestureBusiness diygestureBusiness, 
									final OnClickListener listItemClickAreaOnClickListener,
									final OnClickListener deleteOnClickListener)
	{
		mInflater = LayoutInflater.from(context);
		mAppType = context.getResources().getString(R.string.gestureOpenApp);
		mShortcutType = context.getResources().getString(R.string.gestureOpenShortcut);
		mAppUninstall = context.getResources().getString(R.string.gestureAppUninstall);
		mAppIsHide = context.getResources().getString(R.string.gestureAppIsHide);
		mColor = context.getResources().getColor(R.color.gesture_draw_color);
		// getDimension yields pixels as a float, so the cast drops any fraction, e.g. 47.5 becomes
		// 47.
		mSize = (int) context.getResources().getDimension(R.dimen.gesture_response_icon_size);
		mInset = (int) context.getResources().getDimension(R.dimen.gesture_response_icon_inset);
		mDiyGestureBusiness = diygestureBusiness;
		mListItemClickAreaOnClickListener = listItemClickAreaOnClickListener; 
		mDeleteOnClickLisener = deleteOnClickListener; 
	}

	@Override
	public int getCount()
	{
		// Before setData is called, or after it is given null, the list reports no rows.
		return mInfos == null ? 0 : mInfos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mInfos == null ? null : mInfos.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row position doubles as the item id.
		return mInfos == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.diy_gesture_list_list_adpater, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.gestureIcon);
			holder.type = (TextView) convertView.findViewById(R.id.openText);
			holder.name = (TextView) convertView.findViewById(R.id.responseName);
			holder.listItemClickArea = convertView.findViewById(R.id.gestureListItemClickArea);
			holder.delete = (ImageButton) convertView.findViewById(R.id.appDelete);
			convertView.setTag(holder);
		}
		else
		{
			// A recycled view without a holder tag gets one built and attached, just as a newly
			// inflated row does.
			holder = (ViewHolder) convertView.getTag();
			if (holder != null)
			{
				holder.clearOldData();
			}
			else
			{
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.gestureIcon);
				holder.type = (TextView) convertView.findViewById(R.id.openText);
				holder.name = (TextView) convertView.findViewById(R.id.responseName);
				holder.listItemClickArea =convertView.findViewById(R.id.gestureListItemClickArea);
				holder.delete = (ImageButton) convertView.findViewById(R.id.appDelete);
				convertView.setTag(holder);
			}
		}
		// With no data the row is returned empty or cleared.
		if (mInfos != null)
		{
			DiyGestureInfo info = mInfos.get(position);
			AbstractCommand command = info.getGestureCommand();
			holder.name.setText(command.getCommandName());
			// 0: open an application, 1: open a shortcut
			switch (command.getCommandType())
			{
				case 0:
					{
						holder.type.setText(mAppType);
						// The cast assumes every type 0 command is an AppCommand. If the app is
						// absent from all items, the label becomes uninstalled; if it is present
						// but getPosition cannot find it, the label becomes hidden. Any type other
						// than 0 or 1 leaves the label as cleared or as inflated.
						if (mDiyGestureBusiness.getPositionInAllItems((AppCommand)command) == -1)
						{
							holder.type.setText(mAppUninstall);							
						}
						else if (mDiyGestureBusiness.getPosition(command) == -1)
						{
							holder.type.setText(mAppIsHide);							
						}
					}
					break;
				case 1:
					{
						holder.type.setText(mShortcutType);
					}
					break;
			}
			holder.icon.setImageBitmap(getBitmap(info.getGesture()));
			// The position is stored as a boxed Integer, which the shared listeners read back to
			// find the entry.
			holder.delete.setTag(position);
			holder.delete.setOnClickListener(mDeleteOnClickLisener);
			holder.listItemClickArea.setTag(position);
			holder.listItemClickArea.setOnClickListener(mListItemClickAreaOnClickListener);
		}
		return convertView;
	}
	
	public Bitmap getBitmap(Gesture gesture)
	{
		// Renders the gesture as a square bitmap of mSize pixels per side, padded by mInset and
		// stroked in mColor.
		return gesture.toBitmap(mSize, mSize, mInset, mColor);
	}

	public void setData(List<DiyGestureInfo> infos)
	{
		// Only the reference is kept, and no change notification is sent here.
		mInfos = infos;
	}

	public void setPosition(int position)
	{
		mPosition = position;
	}

	public int getPosition()
	{
		return mPosition;
	}
}
