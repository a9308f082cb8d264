package com.go.component.folder;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.LiveFolders;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.go.data.LiveFolderInfo;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.R;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * Open live folder: the rows of the folder's content URI, as a list or a grid by its display
 * mode. A tap starts the row's intent (or the base intent with the row id appended) and closes
 * the folder; the close button closes it.
 */
public class LiveFolder extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {

	private AbsListView mContent;
	private LiveFolderInfo mInfo;
	private WeakReference<ILauncher> mLauncher;
	/**
	 * Per row: its id and its own intent (null when the row has none).
	 */
	private ArrayList<Long> mRowIds = new ArrayList<Long>();
	private ArrayList<Intent> mRowIntents = new ArrayList<Intent>();

	public LiveFolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static LiveFolder fromXml(Context context, LiveFolderInfo folderInfo) {
		int layout = folderInfo.displayMode == LiveFolders.DISPLAY_MODE_GRID ? R.layout.live_folder_grid
				: R.layout.live_folder_list;
		return (LiveFolder) LayoutInflater.from(context).inflate(layout, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mContent = (AbsListView) findViewById(R.id.folder_content);
		mContent.setOnItemClickListener(this);
		findViewById(R.id.folder_close).setOnClickListener(this);
	}

	public void setLauncher(ILauncher launcher) {
		mLauncher = new WeakReference<ILauncher>(launcher);
	}

	/**
	 * Reads the rows of the folder's URI and shows their names.
	 */
	public void bind(LiveFolderInfo info) {
		mInfo = info;
		ArrayList<String> names = new ArrayList<String>();
		mRowIds.clear();
		mRowIntents.clear();
		Cursor cursor = null;
		try {
			cursor = getContext().getContentResolver().query(info.uri, null, null, null, null);
		} catch (Exception e) {
			cursor = null;
		}
		if (cursor != null) {
			int idIndex = cursor.getColumnIndex(LiveFolders._ID);
			int nameIndex = cursor.getColumnIndex(LiveFolders.NAME);
			int intentIndex = cursor.getColumnIndex(LiveFolders.INTENT);
			while (cursor.moveToNext()) {
				names.add(nameIndex >= 0 ? cursor.getString(nameIndex) : "");
				mRowIds.add(idIndex >= 0 ? cursor.getLong(idIndex) : -1);
				Intent intent = null;
				String uri = intentIndex >= 0 ? cursor.getString(intentIndex) : null;
				if (uri != null) {
					try {
						intent = Intent.parseUri(uri, 0);
					} catch (URISyntaxException e) {
						intent = null;
					}
				}
				mRowIntents.add(intent);
			}
			cursor.close();
		}
		mContent.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
		TextView title = (TextView) findViewById(R.id.folder_close);
		title.setText(info.title);
	}

	public void onOpen() {
		setVisibility(View.VISIBLE);
		requestFocus();
	}

	public FrameLayout.LayoutParams getFolderLayoutParams() {
		return new FrameLayout.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.livefolder_width),
				getResources().getDimensionPixelSize(R.dimen.livefolder_height), Gravity.CENTER);
	}

	public LiveFolderInfo getInfo() {
		return mInfo;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = mRowIntents.get(position);
		if (intent == null && mInfo.baseIntent != null && mInfo.baseIntent.getData() != null
				&& mRowIds.get(position) >= 0) {
			intent = new Intent(mInfo.baseIntent);
			intent.setData(ContentUris.withAppendedId(mInfo.baseIntent.getData(), mRowIds.get(position)));
		}
		ILauncher launcher = mLauncher != null ? mLauncher.get() : null;
		if (intent != null && launcher != null) {
			launcher.startActivitySafely(intent, mInfo);
			launcher.closeFolder(true);
		}
	}

	@Override
	public void onClick(View v) {
		ILauncher launcher = mLauncher != null ? mLauncher.get() : null;
		if (launcher != null) {
			launcher.closeFolder(true);
		}
	}
}
