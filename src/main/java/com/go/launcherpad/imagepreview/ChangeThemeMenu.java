/*
 * Shows theme names in a PopupWindow hung under an anchor view. show() inflates a ListView, fills
 * it through MenuAdapter and opens the popup. A click on a row goes through the adapter to the
 * listener set with setmItemClickListener(), which reads the row index from the view's tag.
 * dismiss() and isShowing() act on the popup made by the latest show().
 */
package com.go.launcherpad.imagepreview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.go.launcherpad.R;

import java.util.ArrayList;

/**
 * Drop-down list of theme names below the title of the change icon panel. Each row is a TextView
 * tagged with its index (an Integer); a tap goes to the item click listener.
 */
public class ChangeThemeMenu {
    private Context mContext;
    private ArrayList<String> mStrings;
    private PopupWindow mPopupWindow;
    private View.OnClickListener mItemClickListener;

    public ChangeThemeMenu(Context context, ArrayList<String> strings) {
        mContext = context;
        // The given list is kept, not copied, so the caller's later changes show in the rows drawn
        // next; null becomes an empty list.
        mStrings = strings != null ? strings : new ArrayList<String>();
    }

    /**
     * Shows the list under the given view.
     */
    public void show(View anchor) {
        ListView listView = (ListView) LayoutInflater.from(mContext).inflate(
                R.layout.change_icon_theme_menu_listview, null);
        listView.setAdapter(new MenuAdapter());
        int width = mContext.getResources().getDimensionPixelSize(R.dimen.image_preview_theme_menu_width);
        // Focusable, so the popup takes key events; with the background set below, a touch outside
        // it closes it.
        mPopupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.change_icon_tab_bg));
        mPopupWindow.showAsDropDown(anchor);
    }

    public void setmItemClickListener(View.OnClickListener listener) {
        mItemClickListener = listener;
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public ArrayList<String> getmStrings() {
        return mStrings;
    }

    private class MenuAdapter extends BaseAdapter implements View.OnClickListener {
        @Override
        public int getCount() {
            return mStrings.size();
        }

        @Override
        public Object getItem(int position) {
            return mStrings.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView item = (TextView) convertView;
            if (item == null) {
                item = (TextView) LayoutInflater.from(mContext).inflate(
                        R.layout.change_icon_theme_menu_list_item, parent, false);
                // The click handler is set once per new row, and recycled rows keep it.
                item.setOnClickListener(this);
            }
            item.setText(mStrings.get(position));
            // The tag is reset on every bind, so a recycled row always reports the index it now
            // shows.
            item.setTag(Integer.valueOf(position));
            return item;
        }

        @Override
        public void onClick(View v) {
            // Read at click time, so a listener set after show() still gets clicks; the popup is
            // not dismissed here.
            if (mItemClickListener != null) {
                mItemClickListener.onClick(v);
            }
        }
    }
}
