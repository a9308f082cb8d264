/*
 * Static helpers for the app drawer. Three factories inflate app, folder and GoWidget icons from
 * their drawer layouts and wire their click, long-click and control-icon handlers. When a
 * ValueAnimator is passed, each factory hooks the icon's shake controller to it, so one animator
 * can drive the shaking of every icon built with it. The other helpers pull ItemInfo out of icon
 * views, feed MemoryUtil figures into a MemoryBar, and sync a ScreenIndicator with a
 * BaseGridView's page state. None of them keeps state of its own.
 */
package com.go.launcherpad.appdrawer;

import android.content.Context;
import android.view.View;

import com.go.animation.ShakeAnimationController;
import com.go.component.BubbleTextView;
import com.go.component.ScreenIndicator;
import com.go.component.folder.FolderIcon;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.launcherpad.R;
import com.go.launcherpad.folderhandler.FolderElementHandlingListener;
import com.go.launcherpad.gowidget.GoWidgetIcon;
import com.go.launcherpad.gowidget.GoWidgetProviderInfo;
import com.go.launcherpad.pref.SettingScreenInfo;
import com.go.utils.MemoryUtil;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用抽屉相关公共方法
 */
public class AppDrawerUtils {

	/**
	 * Keeps order and size: element i of the result is getInfo() of view i, and an empty list
	 * yields an empty list. For an AppIcon, getInfo() returns the ShortcutInfo set by its factory.
	 */
	public static ArrayList<ItemInfo> extractItemInfos(List<BubbleTextView> viewList) {
		int count  = viewList.size();
		ArrayList<ItemInfo> itemList = new ArrayList<ItemInfo>(count);
		for(int i = 0; i < count; i++) {
			itemList.add(viewList.get(i).getInfo());
		}
		return itemList;
	}

	/**
	 * 创建AppIcon(应用程序Icon)
	 * @param shortcutInfo  快捷方式信息
	 * @param context        上下文
	 * @param sharkValueAnimator  抖动晃动辅助动画
	 * @return 
	 */
	public static AppIcon createAppIcon(ShortcutInfo shortcutInfo, Context context,
			View.OnClickListener listener, View.OnLongClickListener longClickListener,
			BubbleTextView.ControlIconEventHandler generalIconHandler,
			FolderElementHandlingListener folderElementHandlingListener,
			ValueAnimator sharkValueAnimator) {
		// Stays null if inflation or wiring throws. The exception is printed, not rethrown, and
		// the shake step below is then skipped, so callers can receive null.
		AppIcon appIcon = null;
		try {
			// Passing null as the AppIconInfo makes fromXml use a default one: zero padding, and
			// intrinsic icon bounds because width and height stay -1.
			appIcon = AppIcon.fromXml(R.layout.appdrawer_application_boxed, context, null, shortcutInfo, null);
			// 设置绘制类型
			appIcon.setOnDrawType(1);
			appIcon.setOnClickListener(listener);
			appIcon.setOnLongClickListener(longClickListener);
			appIcon.setControlIconEventHandler(generalIconHandler);
			appIcon.setFolderElementHandlingListener(folderElementHandlingListener);
			// 注册消息通知
			shortcutInfo.registerObserver(appIcon);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An existing shake controller is reused rather than replaced. It is added both as an
		// animator listener and as an update listener, so it gets the animator's lifecycle events
		// and every frame update.
		if (sharkValueAnimator != null && appIcon != null) {
			ShakeAnimationController sac = appIcon.getShakeAnimationController();
			if (sac == null) {
				sac = appIcon.createShakeAnimationController();
			}
			sharkValueAnimator.addListener(sac);
			sharkValueAnimator.addUpdateListener(sac);
		}

		return appIcon;
	}

	/**
	 * 创建文件夹Icon
	 * @param userFolderInfo			文件夹信息
	 * @param context					上下文
	 * @param listener					点击监听器
	 * @param longClickListener			长按监听器
	 * @param generalIconHandler	通用Icon上悬浮按钮的事件监听器（如进入电话，移除等）
	 * @param folderElementHandlingListener				文件夹中Icon事件监听器
	 * @param sharkValueAnimator		抖动晃动辅助动画
	 * @return							文件夹FolderIcon
	 */
	public static FolderIcon createFolderIcon(UserFolderInfo userFolderInfo, Context context,
			View.OnClickListener listener, View.OnLongClickListener longClickListener,
			BubbleTextView.ControlIconEventHandler generalIconHandler,
			FolderElementHandlingListener folderElementHandlingListener,
			ValueAnimator sharkValueAnimator) {
		// Unlike createAppIcon, there is no try here, so an inflation failure reaches the caller.
		// No observer is registered on the folder info.
		FolderIcon folderIcon = FolderIcon.fromXml(R.layout.appdrawer_folder_icon, context, null, userFolderInfo);
		//设置绘制类型
		folderIcon.setOnDrawType(1);
		folderIcon.setOnClickListener(listener);
		folderIcon.setOnLongClickListener(longClickListener);
		folderIcon.setControlIconEventHandler(generalIconHandler);
		folderIcon.setFolderElementHandlingListener(folderElementHandlingListener);
		if (sharkValueAnimator != null) {
			ShakeAnimationController sac = folderIcon.getShakeAnimationController();
			if (sac == null) {
				sac = folderIcon.createShakeAnimationController();
			}
			sharkValueAnimator.addListener(sac);
			sharkValueAnimator.addUpdateListener(sac);
		}
		return folderIcon;
	}
	
	/**
	 * 创建GoWidgetIcon
	 * @param goWidgetProviderInfo   GoWidgetProviderInfo
	 * @param context                上下文
	 * @param listener               点击监听器
	 * @param longClickListener      长按监听器
	 * @param generalIconHandler     通用Icon上悬浮按钮的事件监听器（如进入电话，移除等）
	 * @param sharkValueAnimator     抖动晃动辅助动画 
	 * @return
	 */
	public static GoWidgetIcon createGoWidgetIcon(GoWidgetProviderInfo goWidgetProviderInfo, Context context,
            View.OnClickListener listener, View.OnLongClickListener longClickListener,
            BubbleTextView.ControlIconEventHandler generalIconHandler,
            ValueAnimator sharkValueAnimator) {
		// The icon size comes from the screen settings and is handed to the inflater. No folder
		// listener is set because this factory takes none.
		int defaultIconSize = SettingScreenInfo.getIconSizeInSetting(context);
		GoWidgetIcon goWidgetIcon = GoWidgetIcon.fromXml(R.layout.appdrawer_gowidget_boxed, context, null, goWidgetProviderInfo, defaultIconSize);
		//设置绘制类型
		goWidgetIcon.setOnDrawType(1);
		goWidgetIcon.setOnClickListener(listener);
		goWidgetIcon.setOnLongClickListener(longClickListener);
		goWidgetIcon.setControlIconEventHandler(generalIconHandler);
		if (sharkValueAnimator != null) {
			ShakeAnimationController sac = goWidgetIcon.getShakeAnimationController();
			if (sac == null) {
				sac = goWidgetIcon.createShakeAnimationController();
			}
			sharkValueAnimator.addListener(sac);
			sharkValueAnimator.addUpdateListener(sac);
		}
		return goWidgetIcon;
	}
	
	/**
	 * 刷新顶部右边部分的内存情况
	 * @param memoryUtil			内存工具类
	 * @param memoryBar				进度条
	 */
	public static void refreshMemoryBar(MemoryUtil memoryUtil, MemoryBar memoryBar) {
		if (memoryBar != null) {
			// Both readings are divided by 1024 and narrowed to int, so the bar counts in units
			// 1024 times larger than MemoryUtil's. For example, a total of 4,194,304 and 1,048,576
			// available give max 4096 and progress 3072, so the filled part is the used share,
			// 75%.
			int totalSize = Long.valueOf(memoryUtil.getTotalMemory() / 1024L).intValue();
			int availSize = Long.valueOf(memoryUtil.getAvailableMemory() / 1024L).intValue();
			memoryBar.setMax(totalSize);
			memoryBar.setProgress(totalSize - availSize);
		}
	}
	
	/**
	 * 更新屏指示器的指示（总屏数和当前屏）
	 * @param scrollScreen			网格视图
	 * @param screenIndicator		屏指示器
	 */
	public static void updateIndicator(BaseGridView scrollScreen, ScreenIndicator screenIndicator) {
		if (scrollScreen != null && screenIndicator != null) {
			final int current = scrollScreen.getCurrentScreen();
			final int screenCount = scrollScreen.getScreenCount();
			
			// Each setter runs only when its value differs, so repeated calls with an unchanged
			// grid leave the indicator untouched.
			if (screenIndicator.getTotal() != screenCount) {
				screenIndicator.setTotal(screenCount);
			}
			
			if (screenIndicator.getCurrent() != current) {
				screenIndicator.setCurrent(current);
			}
		}
	}
}
