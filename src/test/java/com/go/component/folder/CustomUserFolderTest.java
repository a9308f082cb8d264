/*
 * Robolectric tests that start a Launcher and exercise a user folder, using a three-app folder
 * whose saved index order differs from insertion order. The tests cover the editor's folder list
 * row, the dock folder icon, and the folder popup with its rename dialog and app picker. Tests
 * that need the popup go through open(), which shows the folder and then drains the main looper so
 * posted UI work has run before views are read. Dialog lookups rely on the ShadowManagedDialogs
 * shadow configured on the class.
 */
package com.go.component.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.go.component.BubbleTextView;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.launcherpad.Launcher;
import com.go.launcherpad.LauncherTestAccess;
import com.go.launcherpad.R;
import com.go.launcherpad.ShadowManagedDialogs;
import com.go.launcherpad.folderhandler.FolderEditDialog;
import com.go.launcherpad.workspace.AddFolderAdapter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The folder popup opened from the Launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogs.class)
public class CustomUserFolderTest {

	/**
	 * Runs main-looper tasks due within the next two seconds, so posted UI updates and short
	 * delayed work finish before a test inspects views or models.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
	}

	/**
	 * The component name is built from the name, so "a" gives package x.a with activity x.a.Main;
	 * index carries the saved position.
	 */
	private static ShortcutInfo app(String name, int index) {
		ShortcutInfo info = new ShortcutInfo();
		info.title = name;
		info.index = index;
		info.setActivity(new ComponentName("x." + name, "x." + name + ".Main"), Intent.FLAG_ACTIVITY_NEW_TASK);
		return info;
	}

	/**
	 * Opens the folder from a fixed 80x80 source rectangle at (100,100), idles, and returns the
	 * popup the Launcher now holds.
	 */
	private static CustomUserFolder open(Launcher launcher, UserFolderInfo info) {
		FolderIcon icon = FolderIcon.fromXml(R.layout.folder_icon, launcher, null, info);
		launcher.openFolder(icon, info, new Rect(100, 100, 180, 180), 0, false, false);
		idle();
		return launcher.getCustomUserFolder();
	}

	/**
	 * Walks the hierarchy depth first in child order, so out lists app titles in the order the
	 * views were laid into the scroller.
	 */
	private static void titles(View v, ArrayList<String> out) {
		if (v instanceof BubbleTextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				titles(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/**
	 * Apps are added as c, a, b with indexes 2, 0, 1, so seeing [a, b, c] proves the popup sorts
	 * by index rather than by insertion.
	 */
	private static UserFolderInfo folder() {
		UserFolderInfo info = new UserFolderInfo();
		info.title = "F";
		info.add(app("c", 2));
		info.add(app("a", 0));
		info.add(app("b", 1));
		return info;
	}

	@Test
	public void editorsFolderListShowsAFolderWithItsOwnPicture() throws Exception {
		Launcher launcher = LauncherTestAccess.start();
		UserFolderInfo info = folder();
		ByteArrayOutputStream picture = new ByteArrayOutputStream();
		// Compresses a blank 8x8 ARGB bitmap to PNG bytes to serve as the folder's custom picture.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, picture);
		info.icon_type = 5;
		info.icon_custom = picture.toByteArray();
		AddFolderAdapter adapter = new AddFolderAdapter(launcher, Arrays.asList(info), 72);
		TextView row = (TextView) adapter.getView(0, null, null);
		// Index 1 of getCompoundDrawables is the top drawable, where the row shows the folder
		// picture.
		assertNotNull(row.getCompoundDrawables()[1]);
	}

	@Test
	public void dockFolderIconKeepsItsPictureAsBackgroundOnUpdate() throws Exception {
		Launcher launcher = LauncherTestAccess.start();
		FolderIcon icon = FolderIcon.fromXmlForDock(R.layout.folder_icon, launcher, null, folder());
		icon.update(); // as after a drop onto it
		// After update the top drawable stays empty and the picture remains the view background.
		assertNull(icon.getCompoundDrawables()[1]);
		assertNotNull(icon.getBackground());
	}

	@Test
	public void openShowsItemsInSavedOrder() throws Exception {
		Launcher launcher = LauncherTestAccess.start();
		CustomUserFolder folder = open(launcher, folder());
		ArrayList<String> shown = new ArrayList<String>();
		titles(folder.findViewById(R.id.folderScrollerViewGroup), shown);
		assertEquals("[a, b, c]", shown.toString());
	}

	@Test
	public void renamingTwiceShowsTheSecondName() throws Exception {
		Launcher launcher = LauncherTestAccess.start();
		UserFolderInfo info = folder();
		CustomUserFolder folder = open(launcher, info);
		// Two rename rounds check that the second name replaces the first, both in the model and
		// in the popup label.
		for (String name : new String[] { "One", "Two" }) {
			folder.findViewById(R.id.folderEditText).performClick();
			idle();
			// Each click opens a new dialog, so the latest one is the one just shown.
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.nickname)).setText(name);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		}
		assertEquals("Two", info.title.toString());
		assertEquals("Two", ((TextView) folder.findViewById(R.id.folderEditText)).getText().toString());
	}
	@Test
	public void folderEditPickerAddsAndRemovesRows() throws Exception {
		Launcher launcher = LauncherTestAccess.start();
		UserFolderInfo info = folder();
		CustomUserFolder folder = open(launcher, info);
		folder.findViewById(R.id.folderTextView).performClick();
		idle();
		FolderEditDialog edit = (FolderEditDialog) launcher.findViewById(R.id.folderEditDialog);
		// Records the first not-yet-picked app before clicking it moves it to the picked list.
		ShortcutInfo added = edit.mUnPickGridView.mAppList.get(0).mInfo;
		edit.mUnPickGridView.mAppList.get(0).performClick();
		idle();
		// Takes the first picked row after the addition, which may differ from the app just added.
		ShortcutInfo removed = edit.mPickedListView.mAppList.get(0).mInfo;
		edit.mPickedListView.mAppList.get(0).performClick();
		idle();
		edit.save();
		idle();
		// One app added and one removed leaves the count at 3.
		assertEquals(3, info.contents.size());
		assertTrue(info.contents.contains(added));
		assertFalse(info.contents.contains(removed));
	}
}
