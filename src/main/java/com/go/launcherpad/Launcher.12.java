package com.go.launcherpad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.LiveFolders;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import com.go.component.BubbleTextView;
import com.go.component.CellLayout;
import com.go.component.OnGuideOverListener;
import com.go.component.actionbar.ActionBar;
import com.go.component.folder.FolderIcon;
import com.go.component.inputdialog.InputDialogBuilder;
import com.go.data.FolderInfo;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.framework.Callbacks;
import com.go.framework.IDataOperator;
import com.go.framework.IMessageHandler;
import com.go.framework.IScreenModel;
import com.go.framework.LauncherApplication;
import com.go.framework.OnSettingChangeListener;
import com.go.launcherpad.gowidget.GoWidgetManager;
import com.go.launcherpad.pref.SettingScreenInfo;
import com.go.launcherpad.wallpaper.WallpaperHelper;
import com.go.launcherpad.workspace.AddAdapter;
import com.go.launcherpad.workspace.Workspace;
import com.go.utils.CompatibleUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class Launcher extends Activity implements ILauncher, View.OnClickListener, View.OnLongClickListener, Callbacks, OnSettingChangeListener, ActionBar.OnActionListener, OnGuideOverListener, IMessageHandler {
    private IDataOperator mModel;

    private boolean mWaitingForResult;
    /**
     * It starts as true and reads as paused until the activity has resumed.
     */
    private boolean mPaused = true;

    /**
     * It starts as true, so an edit made before the first bind reloads from the model instead of
     * touching views that do not exist yet.
     */
    private boolean mWorkspaceLoading = true;
    /**
     * This map is static, so every instance of this activity shares it, keyed by item id.
     */
    private static HashMap<Long, FolderInfo> sFolders = new HashMap<Long, FolderInfo>();
    private SettingScreenInfo mSettingScreenInfo = null;

    private ItemInfo mActionItemInfo;

    private LauncherAppWidgetHost mAppWidgetHost;
    public Workspace mWorkspace;

    private FolderInfo mFolderInfo;

    private class CreateShortcut implements DialogInterface.OnClickListener,
        DialogInterface.OnCancelListener, DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener {
        private AddAdapter mAdapter;

        Dialog createDialog() {
            // get shortcut items adapter
            mAdapter = new AddAdapter(Launcher.this);

            AlertDialog.Builder builder = new AlertDialog.Builder(Launcher.this);
            builder.setTitle(getString(R.string.menu_item_add_item));
            builder.setAdapter(mAdapter, this);
            builder.setInverseBackgroundForced(true);

            AlertDialog dialog = builder.create();
            dialog.setOnCancelListener(this);
            dialog.setOnDismissListener(this);
            dialog.setOnShowListener(this);

            return dialog;
        }

        public void onCancel(DialogInterface dialog) {
            mWaitingForResult = false;
            cleanup();
        }

        public void onDismiss(DialogInterface dialog) {
        }

        private void cleanup() {
            try {
                dismissDialog(1);
            } catch (Exception e) {
                // ignored: the dialog may not be showing
            }
        }

        public void onClick(DialogInterface dialog, int which) {
            Resources res = getResources();

            // The picker dialog (id 1) is dismissed before acting on the choice, so the activity
            // launched below never returns to a still-open picker.
            cleanup();
            // The which values are adapter positions: 0 shortcut, 1 widget, 2 live folder, 3
            // wallpaper.
            switch (which) {
                case 0: {
                    pickShortcut();
                    break;
                }
                case 1: {
                    // The widget id is allocated before the picker opens because the system picker
                    // needs an id to bind the chosen provider to; the result arrives under request
                    // code 9.
                    int appWidgetId = Launcher.this.mAppWidgetHost.allocateAppWidgetId();

                    Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
                    pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    Launcher.this.startActivityForResult(pickIntent, 9);
                    break;
                }
                case 2: {
                    // These extras add one extra entry, a plain folder with the built-in icon, to
                    // the list of live folder providers shown by the activity picker.
                    Bundle ret = new Bundle();
                    ArrayList<String> shortcutNames = new ArrayList<String>();
                    shortcutNames.add(res.getString(R.string.group_folder));
                    ret.putStringArrayList(Intent.EXTRA_SHORTCUT_NAME, shortcutNames);

                    ArrayList<ShortcutIconResource> shortcutIcons =
                        new ArrayList<ShortcutIconResource>();
                    shortcutIcons.add(ShortcutIconResource.fromContext(Launcher.this,
                        R.drawable.ic_launcher_folder));
                    ret.putParcelableArrayList(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        shortcutIcons);

                    Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
                    pickIntent.putExtra(Intent.EXTRA_INTENT,
                        new Intent(LiveFolders.ACTION_CREATE_LIVE_FOLDER));
                    pickIntent.putExtra(Intent.EXTRA_TITLE,
                        getText(R.string.title_select_live_folder));
                    pickIntent.putExtras(ret);
                    // The live folder result comes back under request code 8.
                    Launcher.this.startActivityForResult(pickIntent, 8);
                    break;
                }
                case 3: {
                    startWallpaper();
                    break;
                }
            }
        }

        public void onShow(DialogInterface dialog) {
            // This flag is set while the picker is showing and cleared again on cancel, so a
            // result is still expected until the user either picks or backs out.
            Launcher.this.mWaitingForResult = true;
        }
    }

    private class RenameFolder {
        private EditText mInput;

        Dialog createDialog() {
            InputDialogBuilder builder = new InputDialogBuilder(Launcher.this.getContext());
            builder.setTitle(R.string.rename_folder_title);
            builder.setInputTitle(R.string.rename_folder_label);
            builder.setOnCompletedListener(new InputDialogBuilder.OnCompletedListener() {
                public void onCompleted(String inputString) {
                    changeFolderName(inputString);
                }
            });
            return builder.create();
        }

        private void changeFolderName(String name) {
            if (!TextUtils.isEmpty(name)) {
                // The folder is looked up again by id in the shared map so the title change lands
                // on the instance other views hold, not on a stale copy.
                mFolderInfo = sFolders.get(mFolderInfo.id);
                mFolderInfo.title = name;
                IScreenModel model = LauncherApplication.getDataOperator().getScreenModel();
                if (null != model) {
                    model.updateItem(mFolderInfo);
                }

                // While the workspace is still loading, its views cannot be patched, so the whole
                // layout is reloaded from the model, which now holds the new title.
                if (mWorkspaceLoading) {
                    lockAllApps();
                    mModel.startLoader(Launcher.this, false);
                } else {
                    FolderIcon li = (FolderIcon)
                    mWorkspace.getViewForTag(mFolderInfo);
                    if (li != null) {
                        //如果当前视图的显示文字没有被隐藏，就刷新文字内容
                        if (3 != mSettingScreenInfo
                                .getShowLabels()) {
                            li.setText(name);
                            //刷新workspace
                            getWorkspace().requestLayout();
                        }
                    } else {
                        // No view is bound to this folder, so the workspace is marked as loading
                        // and rebuilt from the model instead.
                        lockAllApps();
                        mWorkspaceLoading = true;
                        mModel.startLoader(Launcher.this, false);
                    }
                }
            }
            // Cleanup runs even for an empty name, so the dialog always closes and the pending
            // folder is always cleared.
            cleanup();
        }

        private void cleanup() {
            dismissDialog(2);
            mWaitingForResult = false;
            mFolderInfo = null;
        }
    }

    private class RenameIcon {

        Dialog createDialog() {
            // With no item selected there is nothing to rename, so no dialog is built.
            if (mActionItemInfo == null) {
                return null;
            } else {
                InputDialogBuilder builder = new InputDialogBuilder(Launcher.this.getContext());
                builder.setInputTitle(R.string.quick_action_menu_rename);
                builder.setInputText(mActionItemInfo.title);
                builder.setOnCompletedListener(new InputDialogBuilder.OnCompletedListener() {
                    public void onCompleted(String inputString) {
                        changeIconName(inputString);
                    }
                });
                return builder.create();
            }
        }

        private void changeIconName(String name) {
            if (!TextUtils.isEmpty(name) && mActionItemInfo != null) {
                if (mActionItemInfo instanceof ShortcutInfo) {
                    ((ShortcutInfo) mActionItemInfo).title = name;
                } else {
                    mActionItemInfo.title = name;
                }
                IScreenModel model = LauncherApplication.getDataOperator().getScreenModel();
                if (null != model) {
                    model.updateItem(mActionItemInfo);
                }

                if (mWorkspaceLoading) {
                    lockAllApps();
                    mModel.startLoader(Launcher.this, false);
                } else {
                    // Only the current screen is searched, at the item's own cell; an item on
                    // another screen yields null and falls through to a full reload.
                    BubbleTextView ir = (BubbleTextView) mWorkspace.getCurrentLayout().getChildAt(
                        mActionItemInfo.cellX, mActionItemInfo.cellY);
                    if (ir != null) {
                        Object obj = ir.getTag();
                        // The view's tag is updated as well, so later clicks on the view see the
                        // same title as the model.
                        if (obj != null && obj instanceof ShortcutInfo) {
                            ShortcutInfo info = (ShortcutInfo) obj;
                            info.title = name;
                        }
                        //如果当前视图的显示文字没有被隐藏，就刷新文字内容
                        if (3 != mSettingScreenInfo
                                .getShowLabels()) {
                            ir.setText(name);
                            getWorkspace().requestLayout();
                        }
                    } else {
                        lockAllApps();
                        mWorkspaceLoading = true;
                        mModel.startLoader(Launcher.this, false);
                    }
                }
            }
            cleanup();
        }

        private void cleanup() {
            // Dialog id 24 belongs to the rename icon dialog; clearing the selected item here
            // makes a later createDialog return null until a new item is chosen.
            dismissDialog(24);
            mWaitingForResult = false;
            mActionItemInfo = null;
        }
    }

    private class LockScreen {

        Dialog createDialog() {
            Context context = getContext();
            AlertDialog mDialog = new AlertDialog.Builder(Launcher.this.getContext())
                    .create();
            mDialog.setTitle(context.getString(R.string.lockScreenDialog_title));
            mDialog.setMessage(context.getString(R.string.lockScreenDialog_message));
            // Back cannot dismiss this dialog, so it closes only through one of the two buttons.
            mDialog.setCancelable(false);
            mDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    getContext().getString(R.string.lockScreenDialog_confirm),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Confirming turns the lock screen setting on and then posts
                            // notification 101.
                            mSettingScreenInfo.setLockScreen(true, true);
                            Launcher.this.showNotification(101, false);
                        }
                    }
            );
            mDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                   getContext().getString(R.string.lockScreenDialog_cancel),
                   new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int whichButton) {

                       }
                   }
           );
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });

            return mDialog;
        }
    }

    /**
     * The target cell and screen are copied at request time, so the result returned later is
     * placed where the user asked, even if the cell info has changed in the meantime.
     */
    private static class PendingAddArguments {
        int mRequestCode;

        Intent mIntent;

        int mCellX;

        int mCellY;

        int mScreen;

        PendingAddArguments(CellLayout.CellInfo cellInfo, int requestCode,
            Intent intent) {
            mRequestCode = requestCode;
            mIntent = intent;
            mCellX = cellInfo.cellX;
            mCellY = cellInfo.cellY;
            mScreen = cellInfo.screen;
        }
    }

    private class WallpaperIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The base wallpaper is only reset on builds that need the compatibility path.
            if (CompatibleUtils.NEEDS_COMPATIBLE
                    && intent.getAction().equals(Intent.ACTION_WALLPAPER_CHANGED)) {
                WallpaperHelper wallpaperHelper = LauncherApplication.getInstance()
                        .getWallpaperHelper();
                if (wallpaperHelper != null) {
                    Display display = getWindowManager().getDefaultDisplay();
                    float height = display.getHeight();
                    float width = display.getWidth();
                    // The height is passed before the width, which is the order this call takes.
                    wallpaperHelper.setBaseWallpaper(context, height, width);
                }
            }
        }
    }

    private class CloseSystemDialogsIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            closeSystemDialogs();

            String reason = intent.getStringExtra("reason");
            // Home key and lock screen broadcasts leave the app drawer open; any other reason
            // closes it.
            if (!"homekey".equals(reason) && !"lock".equals(reason)) {
                //close the opened appDrawer when press other key
                close(R.id.appdrawer, !mPaused);
            }
        }
    }

    private class GoWidgetActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String gowidget_action = intent.getAction();
            Bundle bundle = intent.getExtras();

            // The widget's configure step has finished, so the pending add can now be completed
            // with the returned extras.
            if (gowidget_action.equals("com.sytadex.gowidget_action_config_finish")) {
                completeAddGoWidget(bundle);
            } else if (gowidget_action.equals("com.sytadex.gowidget_action_request_focus")) {
                // focus
                int gowidgetId = bundle.getInt("gowidget_Id", 0);
                GoWidgetManager.isGoWidget(gowidgetId);
            }
        }
    }
}
