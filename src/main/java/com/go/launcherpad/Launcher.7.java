package com.go.launcherpad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.sytadex.util.unionprotocol.UnionProtocol;
import com.sytadex.util.unionprotocol.protocol.ResultBean;
import com.go.component.CellLayout;
import com.go.component.OnGuideOverListener;
import com.go.component.QuickActionMenu;
import com.go.component.actionbar.ActionBar;
import com.go.component.folder.FolderFrameLayout;
import com.go.component.folder.FolderIcon;
import com.go.component.tipcomponent.UpgradeDialog;
import com.go.data.FolderInfo;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.framework.Callbacks;
import com.go.framework.IMessageHandler;
import com.go.framework.LauncherApplication;
import com.go.framework.OnSettingChangeListener;
import com.go.launcherpad.appdrawer.AppDrawer;
import com.go.launcherpad.appdrawer.external.AppDrawerFactory;
import com.go.launcherpad.appdrawer.external.IAppDrawerManager;
import com.go.launcherpad.appdrawer.external.RunningAppContainer;
import com.go.launcherpad.folderhandler.FolderEditDialog;
import com.go.launcherpad.gesture.diy.DiyGestureLayout;
import com.go.launcherpad.imagepreview.ChangeIconPreviewLayout;
import com.go.launcherpad.menu.PopupMenuBar;
import com.go.launcherpad.notification.NotificationLayout;
import com.go.launcherpad.pref.SettingScreenInfo;
import com.go.launcherpad.preview.SensePreviewFrame;
import com.go.launcherpad.preview.SenseWorkspace;
import com.go.launcherpad.productFeatureUpdate.FeatureAndUpdateLayout;
import com.go.launcherpad.workspace.InterruptibleInOutAnimator;
import com.go.launcherpad.workspace.WidgetResizer;
import com.go.launcherpad.workspace.Workspace;
import com.go.launcherpad.workspace.WorkspaceEditor;

import java.util.ArrayList;

public final class Launcher
							extends
								Activity
							implements
								ILauncher,
								View.OnClickListener,
								View.OnLongClickListener,
								Callbacks,
								OnSettingChangeListener,
								ActionBar.OnActionListener,
								OnGuideOverListener,
								IMessageHandler
{
	private ItemInfo mActionItemInfo;
	private AppDrawer mAppDrawer;
	private LauncherAppWidgetHost mAppWidgetHost;
	private ChangeIconPreviewLayout mChangeIconPreviewLayout;
	private DiyGestureLayout mDiyGesture;
	private FeatureAndUpdateLayout mFeatureAndUpdateLayout;
	private FolderEditDialog mFolderEditDialog;
	private FolderFrameLayout mFolderFrameLayout;
	private FolderInfo mFolderInfo;
	private NotificationLayout mNotificationLayout;
	private PopupMenuBar mPopupMenuBar;
	private QuickActionMenu mQuickActionMenu;
	private SensePreviewFrame mSenseFrame;
	private InterruptibleInOutAnimator mSlideDownAnimator;
	private boolean mWaitingForResult;
	private WidgetResizer mWidgetResizer;
	public Workspace mWorkspace;
	private WorkspaceEditor mWorkspaceEditer;
	private ArrayList<ItemInfo> mDesktopItems = new ArrayList<>();
	private SettingScreenInfo mSettingScreenInfo = null;
	private boolean mAnimationBack = false;
	private boolean mIsFinishBindingItems = false;
	private boolean mIsOpenFolderNameEdt = false;
	private String mFolderNameChangeSwitch = new String();
	Intent mIntent = new Intent();


	/** Closes the topmost open component when the back key is pressed	*/
	public void onBackPressed() {
		// For aborting the pop menu
		if(mPopupMenuBar != null && mPopupMenuBar.isShowing()) {
			mPopupMenuBar.onBackKeyPressed();
			return;
		}

		// Short-circuit: cancelHideApp runs only if cancelFolderEdit returned false. If either one
		// handles the key, nothing else is closed.
		if( cancelFolderEdit() || cancelHideApp() ) {

		}
		else {
			// These overlays are checked independently, so one back press can close several of
			// them.
			if(isViewVisible(R.id.diyGesture)) {
				mDiyGesture.close();
			}
			if(isViewVisible(R.id.notificationLayout)) {
				mNotificationLayout.close();
			}
			if (isViewVisible(R.id.featureAndUpdateLayout)) {
				mFeatureAndUpdateLayout.close();
			}
			if(isViewVisible(R.id.changeIconPreview)){
				mChangeIconPreviewLayout.close();
			}

			// an open folder inside the app drawer consumes the back key first
			if(isViewVisible(R.id.appdrawer)){
				if(mFolderFrameLayout !=  null && mFolderFrameLayout.onBackKeyPressed()){
					return;
				}
				mAppDrawer.onBackKeyPressed();
			}

			if(isViewVisible(R.id.widget_resizer)) {
				mWidgetResizer.cancelResize();
			}
			//the workspace editor listen to a back pressed
			else if(isViewVisible(R.id.workspace_editor)) {
				// An open folder takes this back press by itself, and the editor stays open.
				if(isFolderOpen()) {
					closeFolder(true);
					return;
				}
				mWorkspaceEditer.onBackKeyPressed();
			}

			if( mSenseFrame.getVisibility() == View.VISIBLE)
			{
				mSenseFrame.onBackKeyPressed();
			}


			// close the opened folder
			closeFolder(true);
			// When the running-apps container does not handle the key, it slides down and closes.
			// It is only closed when the slide animator exists, but mAnimationBack is set either
			// way.
			IAppDrawerManager appDrawerManager = AppDrawerFactory.getManager();
			if (appDrawerManager != null && appDrawerManager.isShowing(R.id.appdrawer_external_running_app)) {
				RunningAppContainer runningAppContainer = (RunningAppContainer) appDrawerManager.getComponent(R.id.appdrawer_external_running_app);
				boolean handled = runningAppContainer.onBackKeyPressed();
				if (!handled) {
					mAnimationBack = true;
					if (mSlideDownAnimator != null) {
						mSlideDownAnimator.animateOut();
						appDrawerManager.close(R.id.appdrawer_external_running_app);
					}
				}
			}
		}
	}

    private void onAppWidgetReset() {
        // Widgets only receive host updates again after the host starts listening.
        mAppWidgetHost.startListening();
    }
    private void unbindDesktopItems() {
        for (ItemInfo item: mDesktopItems) {
           item.unbind();
        }
    }

	/** Indicates the event that a view has been clicked	*/
	public void onClick(View v) {
		// Retrieve the associated tag
		Object tag = v.getTag();

		if( tag instanceof ShortcutInfo ) {
			final ShortcutInfo shortcutInfo = (ShortcutInfo) tag;
			// shortcuts without an intent are launcher actions identified by their drawable
			if(shortcutInfo.intent == null && shortcutInfo.icon_type != 0 && shortcutInfo.icon_package !=null ) {
				// getIdentifier returns 0 when the drawable name is not found. No case in
				// goShortcutResponse matches 0, so nothing is sent.
				int drawable = getResources().getIdentifier(shortcutInfo.icon_path, "drawable", shortcutInfo.icon_package);
				goShortcutResponse(drawable);

			}
			else {
				// This is the shortcut's own intent object, not a copy, so the source bounds stay
				// set on the stored shortcut. Example: a 80x90 view at screen (100, 200) gives
				// Rect(100, 200, 180, 290).
				Intent intent = shortcutInfo.intent;
				// Sets the source bounds to have the animation start from
				int[] pos = new int[2];
				v.getLocationOnScreen(pos);
				intent.setSourceBounds(new Rect(pos[0], pos[1], pos[0] + v.getWidth(), pos[1] + v.getHeight()));
				startActivitySafely(intent, tag);
			}
		} else if (tag instanceof FolderInfo) {
				Rect rect = getLocRectInDrayLayer(v);
				FolderIcon folderIcon = (FolderIcon)v;
				// A FolderInfo tag implies the clicked view is a FolderIcon. It is opened with
				// type 0.
				openFolder(folderIcon, folderIcon.mInfo, rect, 0, false, true);
		}
		else if(isViewVisible(R.id.workspace_editor) && tag instanceof CellLayout.CellInfo) {
			// Tapping a cell while the workspace editor is shown closes the editor.
			close(R.id.workspace_editor, true);
		}
	}

	@Override
	public void goShortcutResponse(int drawable){
		// -1 means "no mapping": a drawable not listed here sends no message at all.
		int goShortcutId = -1;
		switch(drawable) {
		case R.drawable.custom_gesture_shortcut_preview_screen:
			goShortcutId = 300;
			break;
		case R.drawable.custom_gesture_shortcut_workspace:
			goShortcutId = 312;
			break;
		case R.drawable.custom_gesture_shortcut_setting:
			goShortcutId = 313;
			break;
		case R.drawable.cutsom_gesture_shortcut_app:
			goShortcutId = 314;
			break;
		case R.drawable.custom_gesture_shortcut_app_running:
			goShortcutId = 315;
			break;
		case R.drawable.custom_gesture_shortcut_theme:
			goShortcutId = 329;
			break;
		case R.drawable.custom_gesture_shortcut_restart:
			goShortcutId = 328;
			break;
		case R.drawable.custom_gesture_shortcut_dock:
			goShortcutId = 330;
			break;
		case R.drawable.custom_gesture_shortcut_screen_orientation:
			goShortcutId = 331;
			break;
		case R.drawable.custom_gesture_shortcut_diy_gesture:
			goShortcutId = 333;
			break;
		case R.drawable.custom_gesture_shortcut_action_bar:
			goShortcutId = 332;
			break;
		default:
			break;
		}
		if(goShortcutId != -1){
			// The shortcut is forwarded as a message from this activity, with -1 and null as the
			// extra arguments.
			handleMessage(this, goShortcutId, -1, null);
		}
	}


	@Override
	public void openFolder(FolderIcon folderIcon, FolderInfo info, Rect loc, int openType, boolean createDeleteFlag, boolean handleAnimator) {

		// At most one folder is open at a time; a request while one is open is ignored.
		if( !isFolderOpen() ) {
			if(mFolderFrameLayout != null)
				mFolderFrameLayout.showFolder(folderIcon, info, loc, openType, createDeleteFlag, handleAnimator);
		}

	}

	@Override
	public boolean isFolderOpen() {
		boolean rt = false;
		if( mFolderFrameLayout != null ) {
			// Open folder type 0 means no folder is open. Without a frame layout, this always
			// reports closed.
			rt = mFolderFrameLayout.getOpenFolderType() != 0;
		}
		return rt;
	}

    @Override
	public boolean isFinishBindingItems() {
		return mIsFinishBindingItems;
	}

    public boolean onLongClick(View v) {
		// Long presses are not consumed while the workspace is locked
		if(isWorkspaceLocked()) {
			return false;
		}

		// mSettingScreenInfo must be set before any long press arrives. With the screen locked,
		// message 309 is sent and the press is consumed.
		if( mSettingScreenInfo.isLockScreen() ) {
			LauncherApplication.sendMessage(0, this, 309, 0);
			return true;
		}

		// We might get a long press event from other views such as folder widget
		// and in this situation we want to pass it along to the parent view
		// which is the workspace cell.
		if(!(v instanceof CellLayout)) {
			v = (View)v.getParent();
		}

		// After the parent swap, the view's tag must be a CellLayout.CellInfo, or this cast
		// throws.
		CellLayout.CellInfo cellInfo = (CellLayout.CellInfo) v.getTag();
		if(cellInfo == null) {
			// A cell layout with no cell info still consumes the press.
			return true;
		}

		if( mWorkspace.allowLongPress() ) {
			// 1. If the user long press on the empty space of the cell layout
			//	  Launcher will be set to be ready for entering the editing mode
			// 2. Otherwise, if the user long press on the icon in one of the cell
			//	  layout, the quick action menu will be shown
			if(cellInfo.cell == null) {
				if(cellInfo.valid && !isAnimating()) {
					// Disable the long pressing check stuffs to make sure
					// that rapid long press will not spawn multiple enter WorkspaceEditor
					// behavior
					mWorkspace.setAllowLongPress(false);

					mWorkspace.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
							HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);

					// Check if the workspace editor has been opened to avoid firing a
					// second enter editing sequence
					if(!isViewVisible(R.id.workspace_editor)) {
						enterWorkspaceWithAnimation();
					}
				}
			} else {
				mWorkspace.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
						HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
				// The drag starts first. The menu is only shown when the editor is not visible.
				mWorkspace.startDrag(cellInfo);


				// Check if the workspace editor has been opened to disable showing
				// the quick action menu while the workspace editor is pulled out
				if(!isViewVisible(R.id.workspace_editor)) {
					showQuickActionMenu((CellLayout)v);
				}
			}
		}

		return true;
	}

	private void showQuickActionMenu(CellLayout layout) {
		if(layout == null) {
			return;
		}

		// Retrieve the container info and the view
		Object tag = layout.getTag();
		if(tag == null || !(tag instanceof CellLayout.CellInfo)) {
			return;
		}

		CellLayout.CellInfo info = (CellLayout.CellInfo)tag;
		View v = layout.getChildAt(info.cellX, info.cellY);
		if(v == null) {
			return;
		}

		tag = v.getTag();
		if(tag == null || !(tag instanceof ItemInfo)) {
			return;
		}

		// Kept for later actions on this item: the rename dialog (24) and changeDefaultIcon read
		// it.
		mActionItemInfo = (ItemInfo)tag;
		Rect rect = getLocRectInDrayLayer(v);
		// The menu is built once and then cleared and retargeted on each reuse.
		if(mQuickActionMenu == null) {
			mQuickActionMenu = new QuickActionMenu(getContext(), v, rect, mWorkspace, mOnActionListener);
		} else {
			mQuickActionMenu.removeAllItems();
			mQuickActionMenu.setTarget(v);
			mQuickActionMenu.setAnchor(rect);
			mQuickActionMenu.setParent(mWorkspace);
		}

		// Menu options depend on the type of the pressed item
		if(tag instanceof FolderInfo) {
			// Folders get the edit entry (114) where shortcuts get rename (102). Item ids must
			// match what mOnActionListener expects.
			mQuickActionMenu.addItem(101,R.drawable.quickaction_change_icon,R.string.quick_action_menu_change_icon);
			mQuickActionMenu.addItem(114,R.drawable.quickaction_rename,R.string.quick_action_menu_edit);
			mQuickActionMenu.addItem(103,R.drawable.quickaction_delete,R.string.quick_action_menu_delete);
		} else if(tag instanceof ShortcutInfo) {
			mQuickActionMenu.addItem(101,R.drawable.quickaction_change_icon,R.string.quick_action_menu_change_icon);
			mQuickActionMenu.addItem(102,R.drawable.quickaction_rename,R.string.quick_action_menu_rename);
			mQuickActionMenu.addItem(103,R.drawable.quickaction_delete,R.string.quick_action_menu_delete);
			// Uninstall is offered only for non-system shortcuts with a non-empty component class
			// name.
			if ((((ShortcutInfo)tag).componentName != null && !((ShortcutInfo) tag).componentName.getClassName().equals(""))
					&& (((ShortcutInfo)tag).isSystemApp == false)) {
				mQuickActionMenu.addItem(104, R.drawable.quickaction_uninstall, R.string.quick_action_menu_uninstall);
			}
		} else if( tag instanceof LauncherAppWidgetInfo ) {
			mQuickActionMenu.addItem(105,R.drawable.quickaction_resize,R.string.quick_action_menu_resize);
			mQuickActionMenu.addItem(103,R.drawable.quickaction_delete,R.string.quick_action_menu_delete);
		}

		// Force close the widget resizer upon showing the quick action menu
		if(isViewVisible(R.id.widget_resizer)) {
			close(R.id.widget_resizer, true);
		}

		// Show the quick action menu
		mQuickActionMenu.show();
	}

	public Workspace getWorkspace() {
		return mWorkspace;
	}


	/**
	 * @param id	dialog id
	 * @param obj	dialog related data
	 */
	protected Dialog onCreateDialog(int id, Bundle obj) {
		// Dialogs shown through showDialog are created here once per id and then reused.
		// Per-showing state belongs in onPrepareDialog.
		Dialog rt = null;
		switch(id) {
		case 1:
				rt = new CreateShortcut().createDialog();
				break;
		case 2:
				rt = new RenameFolder().createDialog();
				break;
		case 3:
				if ( obj != null ) {
					// Id 3 needs a bundle holding "version.resultsdata". Without a bundle, the
					// default handling is used.
					ArrayList<ResultBean> ary = (ArrayList<ResultBean>) obj.getSerializable("version.resultsdata");
					rt = UnionProtocol.createDialogByNetData(this, ary);
				} else {
					rt = super.onCreateDialog(id, obj);
				}
				break;
		case 4:
					rt = mAppDrawer.createDeleteFolderDialog();
					break;
		case 5:
					rt = mAppDrawer.createKillAppRunningAppsDialog();
					break;
		case 6:
					rt = mFolderEditDialog.createDialog();
					break;
		case 7:
				if(mFolderFrameLayout != null && mFolderFrameLayout.mCustomUserFolder != null)
					rt = mFolderFrameLayout.mCustomUserFolder.createDialog();
				break;
		case 8:
					SenseWorkspace sw = mSenseFrame.getSenseWorkspace();
					if(sw != null) {
						rt = sw.createDeleteTipDialog();
					}
					break;
		case 22:
				rt = new UpgradeDialog().createUpgradeDialog(this);
				break;
		case 23:
				rt = new LockScreen().createDialog();
				break;
		case 24:
				rt = new RenameIcon().createDialog();
				break;
		case 25:
			rt = createChangeIconDialog();
			break;

		default:
				rt = super.onCreateDialog(id, obj);
				break;
		}

		return rt;
	}

	protected void onPrepareDialog(int id, Dialog dialog, Bundle obj) {
		switch(id) {
		case 2:
				if(mFolderInfo != null) {
					EditText txt = (EditText) dialog.findViewById(R.id.folder_name);
					CharSequence t = mFolderInfo.title;
					txt.setText(t);
					// Selects the whole title so typing replaces it. Example: "Games" selects
					// 0..5. The title must not be null here.
					txt.setSelection(0, t.length());
				}
				break;
		case 6:
			if(mFolderEditDialog != null){
				mIsOpenFolderNameEdt = true;
				CharSequence title = mFolderEditDialog.getFolderName();
			    if(TextUtils.isEmpty(title)){
			        title = "";
			    }

			    EditText et = (EditText) dialog.findViewById(R.id.nickname);
			    // a pending name kept across a configuration change takes precedence
			    if(mFolderNameChangeSwitch != null && !mFolderNameChangeSwitch.equals("")){
	                et.setText(mFolderNameChangeSwitch);
	                et.setSelection(mFolderNameChangeSwitch.length());
	                mFolderNameChangeSwitch = "";
	            }else{
	                et.setText(title);
	                // Puts the cursor at the end of the name instead of selecting it.
	                et.setSelection(title.length());
	            }

			}
			break;
		case 7:
			// Id 7 is only filled in while a folder is open and its info is present.
			if(mFolderFrameLayout != null && mFolderFrameLayout.getOpenFolderType() != 0){
				FolderInfo folderInfo = mFolderFrameLayout.getFolderInfo();
			    if(folderInfo != null) {
			        mIsOpenFolderNameEdt = true;
			        CharSequence title = folderInfo.title;
			        if(TextUtils.isEmpty(title)){
			            title = "";
			        }

			        EditText et = (EditText) dialog.findViewById(R.id.nickname);
			        if(mFolderNameChangeSwitch != null && !mFolderNameChangeSwitch.equals("")){
			            et.setText(mFolderNameChangeSwitch);
			            et.setSelection(mFolderNameChangeSwitch.length());
			            mFolderNameChangeSwitch = "";
			        }else{
			            et.setText(title);
			            et.setSelection(title.length());
			        }
			    }
			}
			break;
		case 24:
			EditText et = (EditText)dialog.findViewById(R.id.folder_name);
			// Both branches set the same title field. The item comes from the last quick action
			// menu.
			if(mActionItemInfo instanceof ShortcutInfo)
				et.setText(((ShortcutInfo)mActionItemInfo).title);
			else
				et.setText(((ItemInfo)mActionItemInfo).title);
			break;
		default:
				// do nothing
				break;
		}
	}

	/**
	 * Shows the rename dialog for the given folder.
	 * @param folderName
	 */
	public void showRenameDialog(FolderInfo folderName) {
		// onPrepareDialog(2) reads the folder from here, so it must be set before showDialog.
		mFolderInfo = folderName;
		mWaitingForResult = true;
		showDialog(2);
	}

	private Dialog createLockScreenDialog(){
		// This builder calls show() itself and returns a dialog that is already visible.
		return new AlertDialog.Builder(this).setTitle(R.string.lockScreenDialog_title)
		.setMessage(R.string.lockScreenDialog_message)
		.setCancelable(false)
		.setPositiveButton(R.string.lockScreenDialog_confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mSettingScreenInfo.setLockScreen(true, true);
					}
				})
		.setNegativeButton(R.string.lockScreenDialog_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
                        dismissDialog(23);
					}
				})
        .setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent){
                if (i == KeyEvent.KEYCODE_BACK) {
                    dismissDialog(23);
                }
                // Returning false lets the dialog carry on with its own key handling after the
                // dismiss.
                return false;
            }
        })
		.show();
	}

	/**
	 * Starts the activity picker for creating a shortcut.
	 */
	private void pickShortcut() {
		Bundle bundle = new Bundle();
		ArrayList<String> shortcutNames = new ArrayList<String>();
		// The picker shows this extra "applications" entry at the top. Names and icons are matched
		// by index, so both lists need the same length and order.
		shortcutNames.add(getString(R.string.group_applications));
		bundle.putStringArrayList(Intent.EXTRA_SHORTCUT_NAME,shortcutNames);
		ArrayList<Intent.ShortcutIconResource> shortcutIcons = new ArrayList<Intent.ShortcutIconResource>();
		shortcutIcons.add(Intent.ShortcutIconResource.fromContext(this,
				R.drawable.ic_launcher_application));
		bundle.putParcelableArrayList(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIcons);

		Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
		pickIntent.putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_CREATE_SHORTCUT));
		pickIntent.putExtra(Intent.EXTRA_TITLE, getText(R.string.title_select_shortcut));
		pickIntent.putExtras(bundle);

		// 7 is the request code the result will arrive with.
		startActivityForResult(pickIntent, 7);
	}

	private Dialog createChangeIconDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.change_icon_style);
		// The order of this array is the "which" index in the switch below: 0 is the default icon,
		// 1 is a custom icon.
		builder.setItems(new CharSequence[]{getText(R.string.change_icon_default_icon),getText(R.string.change_icon_custom_icon)},
        		new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case 0:
                         changeDefaultIcon();
                    	 break;
                    case 1:
                    	turnToCustomIcon();
                        break;
                    default:
                        break;
                  }
            }
        });
		return builder.create();
	}

	/**
	 * Opens an image picker that returns a square crop of icon size.
	 */
	private void turnToCustomIcon(){
		// mIntent is a shared field. Each call rewrites the same type, action and extras on it
		// instead of starting a fresh intent.
		mIntent.setType("image/*");
		mIntent.setAction(Intent.ACTION_GET_CONTENT);
		mIntent.putExtra("crop", "true");
		// Asks the picker for a 1:1 crop scaled to icon size. Example: with app_icon_size at 48px,
		// the result is 48x48. "return-data" asks for the image in the result.
		mIntent.putExtra("aspectX", 1);
		mIntent.putExtra("aspectY", 1);
		mIntent.putExtra("return-data", true);
		Context context = getContext();
		Resources res = context.getResources();
		int iconSize = res.getDimensionPixelSize(R.dimen.app_icon_size);
		mIntent.putExtra("outputX", iconSize);
		mIntent.putExtra("outputY", iconSize);
		startActivityForResult(mIntent, 101);
    }


	private void changeDefaultIcon() {
		// icon_package takes precedence over icon; 0 is used when neither is set. mActionItemInfo
		// must already be set by the quick action menu.
		if(mActionItemInfo.icon_package != null) {
			changeIcon(2, null);
		} else if(mActionItemInfo.icon != null) {
			changeIcon(4, null);
		} else {
			changeIcon(0, null);
		}
	}

}
