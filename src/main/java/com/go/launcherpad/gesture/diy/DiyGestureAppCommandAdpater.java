/*
 * List adapter that shows app shortcuts, each row with an icon, a title and a selection mark.
 * Callers supply the list with setData and the selected index with setPosition. getView shows the
 * mark only on the row whose position equals that index, so -1 marks no row. Row views are
 * recycled through a holder stored in the view's tag.
 */
package com.go.launcherpad.gesture.diy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.go.data.ShortcutInfo;
import com.go.launcherpad.R;

import java.util.List;

public class DiyGestureAppCommandAdpater extends BaseAdapter {

    private LayoutInflater mInflater = null;
    private List<ShortcutInfo> mInfos = null;

    private int mPosition = -1;

    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    class AppViewHolder {
        public ImageView icon;
        public TextView name;
        public ImageView select;

        /**
         * Resets a recycled row so the icon, text and selection mark of its previous item don't
         * carry over. select becomes INVISIBLE, and getView shows it again only for the selected
         * row.
         */
        public void clearOldData() {
            if (icon != null) {
                icon.setImageBitmap(null);
            }
            if (name != null) {
                name.setText(null);
            }
            if (select != null) {
                select.setVisibility(View.INVISIBLE);
            }
        };
    }

    public DiyGestureAppCommandAdpater(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return (mInfos == null ? 0 : mInfos.size());
    }

    @Override
    public Object getItem(int index) {
        return (mInfos == null ? null : mInfos.get(index));
    }

    @Override
    public long getItemId(int id) {
        // The position itself serves as the id.
        return (mInfos == null ? 0 : id);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new AppViewHolder();
            convertView = mInflater.inflate(R.layout.diy_gesture_command_list_adapter, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.appIcon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.appName);
            viewHolder.select = (ImageView) convertView.findViewById(R.id.appSelect);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AppViewHolder) convertView.getTag();
            if (viewHolder != null) {
                viewHolder.clearOldData();
            } else {
                viewHolder = new AppViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.appIcon);
                viewHolder.name = (TextView) convertView.findViewById(R.id.appName);
                viewHolder.select = (ImageView) convertView.findViewById(R.id.appSelect);
                convertView.setTag(viewHolder);
            }
        }
        if (mInfos != null) {
            ShortcutInfo info = mInfos.get(position);

            viewHolder.name.setText(info.title);
            viewHolder.icon.setImageBitmap(info.getIcon());

            if (position == mPosition) {
                viewHolder.select.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * The list is kept by reference, and changes show only after the adapter is notified or the
     * list is redrawn.
     */
    public void setData(List<ShortcutInfo> items) {
        mInfos = items;
    }

    /**
     * For example, setPosition(3) makes the fourth row show its select icon.
     */
    public void setPosition(int pos) {
        mPosition = pos;
    }

    public int getPosition() {
        return mPosition;
    }
}
