/*
 * Shows a list of strings in a ListView, one upgrade_list_item row per string, with the text put
 * into its upgrade_item_text view.
 */
package com.go.component.tipcomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.go.launcherpad.R;

import java.util.ArrayList;

/**
 * The list of upgrade notes in the upgrade dialog: one row (upgrade_list_item) a line.
 */
public class UpgradeListView extends ListView {

	public UpgradeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param contentList the lines to show
	 */
	public void initData(ArrayList<String> contentList) {
		// Each call installs a new adapter over the given list, replacing any rows shown before.
		setAdapter(new ArrayAdapter<String>(getContext(), R.layout.upgrade_list_item,
				R.id.upgrade_item_text, contentList));
	}
}
