/*
 * Shows an opened folder above the launcher's other views and closes it again, for user folders
 * and live folders. For a user folder, showFolder saves the icon bounds and source, then builds a
 * scaled copy of the folder icon in this layout. If the folder would not fit below the icon, that
 * copy slides up first; only when the slide ends is the shared CustomUserFolder added and shown,
 * pivoting on the icon's new centre. Closing runs in reverse: the folder view closes, the icon
 * copy slides back after the folder's close animation, then afterAllAnimationReset clears the
 * shared fields and tells the launcher. While open, this layout is a drop target that never
 * accepts drops: a drag that stays on the empty area for a second closes the folder, and a touch
 * that reaches it closes the folder.
 */
package com.go.component.folder;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.go.component.BubbleTextView;
import com.go.component.CellLayout;
import com.go.data.FolderInfo;
import com.go.data.LiveFolderInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.framework.IMessageHandler;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.ICleanup;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.ILauncherKeyHandler;
import com.go.launcherpad.IMessageId;
import com.go.launcherpad.R;
import com.go.launcherpad.appdrawer.AppDrawer;
import com.go.launcherpad.appdrawer.AppIcon;
import com.go.launcherpad.dock.DockLayout;
import com.go.launcherpad.drag.DragController;
import com.go.launcherpad.drag.DragSource;
import com.go.launcherpad.drag.DragView;
import com.go.launcherpad.drag.DropAnimationInfo;
import com.go.launcherpad.drag.DropTarget;
import com.go.launcherpad.gowidget.GoWidgetProviderInfo;
import com.go.utils.AppUtils;
import com.go.utils.CompatibleUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.lang.ref.WeakReference;

/**
 * Acts as the lowest drop target while a folder is open, and as the icon-control and message
 * handler for folders it hosts.
 */
public class FolderFrameLayout extends FrameLayout implements ILauncherKeyHandler , BubbleTextView.ControlIconEventHandler , ICleanup, IMessageHandler , DropTarget{

	//资源引用
	private WeakReference<ILauncher> mLauncher;
	private DragController mDragController = null;
	
	/**
	 * 当前打开的文件夹类型
	 */
	private int mOpenFolderType;//自定义UserFolder和LiveFolder情况
	/**
	 * mOpenFolderType holds one of these values; closeFolder picks its branch by it, and
	 * OPEN_TYPE_NONE lets touches pass to the superclass.
	 */
	public static final int OPEN_TYPE_NONE		=	0;
	public static final int OPEN_TYPE_USER_FOLDER 	=	1;
	public static final int OPEN_TYPE_LIVE_FOLDER	=	2;
	
	
	/**
	 * 当前打开的文件夹
	 */
	private FolderIcon mFolderIcon;//用于Folder操作控制
	private int mWhereOpen = WHERE_NONE;//记录UserFolder从哪个View打开
	/**
	 * Used directly as margins inside this layout in creatAndAddOpenFolcerIcon, so the caller must
	 * supply it in this layout's coordinate space.
	 */
	private Rect mFolderIconGlobalVisibleRect;
	private boolean mIsInEditState;
	/**
	 * The icon rect shifted up by mHeightNeedToMove; one instance is reused across opens and is
	 * read by the open and close slides.
	 */
	private Rect mFolderOpenRect;//打开后的矩形区域

	
	/**
	 * 当前文件夹中的数据
	 */
	private FolderInfo mFolderInfo;
	
	/**
	 * 自定义文件夹
	 */
	public CustomUserFolder mCustomUserFolder;
	
	public final static int WHERE_NONE = -1;
	public final static int WHERE_DESK = 0;
	public final static int WHERE_APPFUNC = 1;
	public final static int WHERE_DOCK = 2;
	
	/**
	 * LiveFolder
	 */
	private LiveFolder mLiveFolder;
	
	/**
	 * 延迟关闭文件夹
	 */
	private final int mCLOSE_FOLDER_DELAY = 1000;
	/**
	 * Runs both the delayed close during a drag and the delayed reverse slide after a close.
	 */
	private Handler mHandler;
	private Runnable mDelayCloseFolderRunable ;
	/**
	 * 自定义UserFolde打开颜色
	 */
	private int mOpenBgColor ;
	
	
	/**
	 * 文件夹图标位移效果
	 */
	private FolderIcon mMovingFolderIcon;
	private ObjectAnimator mFolderMovingAnimator	;//文件夹图标位移动画【根据文件夹高度决定是否移动】
	private boolean mIsNeedFolderMovingAnimation	;//是否需要位移动画
	/**
	 * Set by setDurationByRow on each open and reused unchanged for the reverse slide on close.
	 */
	public int time_folder_moving_animation = 100	;//位移动画时长
	private int mHeightNeedToMove					;//需要向上移动的高度
	/**
	 * Ratio of the icon bounds to the real icon size; it scales the moving copy and the cell
	 * height used to count rows to move.
	 */
	private float mScale = 1.0f						;//x,y轴上的缩放比例
	private int mOffsetX							;//x轴上的位移
	private int mOffsetY							;//y轴上的位移
	private int mLineNeedToMove						;//需要移动多少行
	
	public FolderFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public FolderFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FolderFrameLayout(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * The background colour is read once here and applied each time a folder opens.
	 */
	private void init(Context context) {
		mOpenBgColor = context.getResources().getColor(R.color.inactive_area_bg_color_when_open_folder);
		//实例化延迟关闭文件夹的回调
		initDelayCloseFolderRunable();
		//实例化Handler
		mHandler = new Handler();
	}
	
	private void initDelayCloseFolderRunable(){
		// Posted by onDragEnter and removed by onDragExit, so it only fires if a drag stays over
		// this layout for mCLOSE_FOLDER_DELAY milliseconds.
		mDelayCloseFolderRunable = new Runnable() {
			
			@Override
			public void run() {
				//延迟关闭文件夹.
				if(mLauncher != null){
					ILauncher launcher = mLauncher.get();
					if(launcher != null){
						launcher.closeFolder(true);
					}
				}
			}
		};
	}
	
	//对外暴露注册
	@Override
	public void setLauncher(ILauncher lanuncher){
		// After registration, messages reach handleMessage under the id returned by
		// getMessageHandlerId.
		mLauncher = new WeakReference<ILauncher>(lanuncher);
		
		//注册消息处理
		LauncherApplication.registerMessageHandler(this);
	}

	//对外暴露
	public void setDragController(DragController dragger) {
		this.mDragController = dragger;
	}
	
	//对外暴露
	public FolderInfo getFolderInfo() {
		return mFolderInfo;
	}

	//setFolderInfo
	public void setFolderInfo(FolderInfo folderInfo) {
		this.mFolderInfo = folderInfo;
	}

	//记录UserFolder从哪个View打开
	public int getWhereOpen() {
		return mWhereOpen;
	}

	//对外暴露,设置UserFolder从哪个View打开
	public void setWhereOpen(int whereOpen) {
		this.mWhereOpen = whereOpen;
	}

	//判断是否处于编辑状态
	public boolean isInEditState() {
		return mIsInEditState;
	}
	
	public void setIsInEditState(boolean isInEditState){
		mIsInEditState = isInEditState;
	}
	
	//对外暴露的方法
	public void showFolder(FolderIcon folderIcon,FolderInfo folderInfo,Rect folderIconBounds,int whereOpen,boolean isEditState,boolean needAnimation){
		//动画执行中不允许打开
		if(mCustomUserFolder != null){
			//如果位移动画正在执行,直接不让打开
			if(mFolderMovingAnimator != null && mFolderMovingAnimator.isRunning()){
				return;
			}
			
			//如果打开动画正在执行,直接不让打开
			Animator customUserFolderAnimator = mCustomUserFolder.getFolderAnimator();
			if(customUserFolderAnimator != null && customUserFolderAnimator.isRunning()){
				return;
			}
		}
		
		// With null info or bounds nothing changes, including the background.
		if(folderInfo != null && folderIconBounds != null){
			if(mDragController != null){
				//最底层的dropTarget是当前布局
				mDragController.addDropTarget(this,R.id.folderFrameLayout);
			}
			//保存打开信息
			mFolderIcon = folderIcon;
			mFolderInfo = folderInfo;
			mFolderIconGlobalVisibleRect = folderIconBounds;
			mWhereOpen = whereOpen;
			mIsInEditState = isEditState;
			
			// itemType 2:用户文件夹 3:LiveFolder
			if(folderInfo.itemType == 2 && folderInfo instanceof UserFolderInfo){
				showUserFolder(folderIcon,(UserFolderInfo)folderInfo,whereOpen,isEditState,needAnimation);
			}else if(folderInfo.itemType == 3 && folderInfo instanceof LiveFolderInfo){
				showLiveFolder((LiveFolderInfo)folderInfo);
			}
			
			//显示背景色
			setBackgroundColor(mOpenBgColor);
		}
			
	}
	
	/**
	 * Sets opened on the info before building views, and marks the type as a user folder only
	 * after the show has been started.
	 */
	private void showUserFolder(FolderIcon folderIcon,UserFolderInfo userFolderInfo,int whereOpen,boolean isEditState,boolean needAnimation){
		if(userFolderInfo == null){
			return;
		}
		//首先是状态的变更
		userFolderInfo.opened = true;
		
		/**
		 * 文件夹创建
		 */
		//不存在就创建新的;存在则移除并注销原有的关联事件
		if(mCustomUserFolder == null){
			mCustomUserFolder = (CustomUserFolder) LayoutInflater.from(getContext()).inflate(R.layout.folder_userfolder, null);
			//设置服务接口
			mCustomUserFolder.setUserFolderService(new UserFolderServiceImpl());
		}else{
			this.removeView(mCustomUserFolder);
			//注销事件处理
			mCustomUserFolder.setControlIconEventHandler(null);
			mCustomUserFolder.setFolderElementHandlingListener(null);
			mCustomUserFolder.setUserFolderDragListener(null);
		}
		//注册拖拽监听
		if(mDragController != null){
			mDragController.addDropTarget(mCustomUserFolder, R.id.folderFrameLayout);//注册dragTarget类
		}
		//关联文件夹图标
		mCustomUserFolder.setFolderIcon(folderIcon);
		//拖放
		mCustomUserFolder.setDragController(mDragController);
		//绑定context
		mCustomUserFolder.setLauncher(mLauncher);
		//这里是设置来源状态
		mCustomUserFolder.setWhereOpen(whereOpen);
		//根据开启状态加载不同的事件处理
		handleUserFolderByWhereOpen(whereOpen);
		//这里是设置编辑状态
		mCustomUserFolder.setIsInEditState(isEditState);
		
		//获取CustomUserFolder所在的窗体的坐标
		Rect frameLayoutGlobalVisibleRect = getFrameRect();

		//生成用于位移的文件夹图标，并将原有的文件夹icon隐藏
		creatAndAddOpenFolcerIcon(userFolderInfo);
		
		//计算是否需要移动文件夹并且做相应赋值
		calculateIsNeedToMovingFolder(userFolderInfo,mFolderIconGlobalVisibleRect,frameLayoutGlobalVisibleRect);//这里必须在createAndAddOpenFolder执行后
		//计算文件夹打开后应该在的目标位置
		calculateFolderOpenRect();//这里必须在calculateIsNeedToMovingFolder执行后
		//设置位置
		mCustomUserFolder.setPositionData(mFolderOpenRect,frameLayoutGlobalVisibleRect);
		//数据刷新
		mCustomUserFolder.bindData(userFolderInfo);
		//真实的移动文件夹，并且显示
		moveIconAndShowFolder(needAnimation);
		
		//更改文件夹的状态
		mOpenFolderType = OPEN_TYPE_USER_FOLDER;
	}
	
	/***
	 * 通知相关控件处理CellLayout的Drawing cache
	 */
	private void notifyOthersControlDrawingCache(int controlId){
		// Only desk, dock and app drawer sources send messages; WHERE_NONE sends nothing.
		switch (mWhereOpen) {
			case WHERE_DESK:
			case WHERE_DOCK:
				//通知workspace，dock 和 workspace_editor
				LauncherApplication.sendMessage(R.id.workspace,this,controlId,mWhereOpen);
				LauncherApplication.sendMessage(R.id.dock,this,controlId,mWhereOpen);
				LauncherApplication.sendMessage(R.id.workspace_editor,this,controlId,mWhereOpen);
				break;
			case WHERE_APPFUNC:
				//通知appdrawer 和 workspace
				LauncherApplication.sendMessage(R.id.appdrawer,this,controlId,mWhereOpen);
				LauncherApplication.sendMessage(R.id.workspace,this,controlId,mWhereOpen);
				break;
		}
	}
	
	/**
	 * Prefers the launcher's rect of this view inside the drag layer and falls back to the global
	 * visible rect when no launcher is available or it returns null.
	 */
	private Rect getFrameRect(){
		Rect frameRect = null;
		if(mLauncher != null){
			ILauncher launcher = mLauncher.get();
			if(launcher != null){
				frameRect = launcher.getLocRectInDrayLayer(FolderFrameLayout.this);
			}
		}
		
		//计算当前view的global rect信息
		if(frameRect == null){
			frameRect = new Rect();
			getGlobalVisibleRect(frameRect);
		}
		return frameRect;
	}
	
	/**
	 * Desk uses the workspace as drag listener if it implements the interface; the app drawer
	 * source gets this as icon handler and the drawer's grid as element listener; dock uses the
	 * DockLayout. Any other value sets no listener.
	 */
	private void handleUserFolderByWhereOpen(int whereOpen){
		if(mCustomUserFolder != null){
			switch (whereOpen) {
				case WHERE_DESK:
					{
					
						//设置拖拽监听
						OnUserFolderDragListener userFolderDragListener = null;
						if(mLauncher != null){
							ILauncher launcher = mLauncher.get();
							if(launcher != null){
								View workspace = launcher.getView(R.id.workspace);
								if(workspace != null && workspace instanceof OnUserFolderDragListener){
									userFolderDragListener = (OnUserFolderDragListener) workspace;
								}
							}
						}
						
						mCustomUserFolder.setUserFolderDragListener(userFolderDragListener);
					}
					break;
				case WHERE_APPFUNC:
					//设置图标控制事件处理
					mCustomUserFolder.setControlIconEventHandler(this);
					
					//注册文件夹元素处理监听
					if(mLauncher != null){
						ILauncher launcher = mLauncher.get();
						if(launcher != null){
							View appDrawer = launcher.getView(R.id.appdrawer);
							if(appDrawer != null && appDrawer instanceof AppDrawer){
								AppDrawer appdrawer = (AppDrawer) launcher.getView(R.id.appdrawer);
								mCustomUserFolder.setFolderElementHandlingListener(appdrawer.mAppGridView);
							}
						}
					}
					break;
				case WHERE_DOCK:
					{
						//设置拖拽监听
						OnUserFolderDragListener userFolderDragListener = null;
						
						if(mLauncher != null){
							ILauncher launcher = mLauncher.get();
							if(launcher != null){
								View dock = launcher.getView(R.id.dock);
								if(dock != null && dock instanceof DockLayout){
									userFolderDragListener = (DockLayout)dock;
								}
							}
						}
						
						mCustomUserFolder.setUserFolderDragListener(userFolderDragListener);
					}
					break;
			}
		}
	}
	
	/**
	 * A new LiveFolder is inflated and bound on every open, replacing the one kept hidden from the
	 * last close.
	 */
	private void showLiveFolder(LiveFolderInfo liveFolderInfo){
		if(liveFolderInfo == null){
			return;
		}
		liveFolderInfo.opened = true;

		removeView(mLiveFolder);//移除旧的LiveFolder
		mLiveFolder = LiveFolder.fromXml(getContext(), liveFolderInfo);
		mLiveFolder.setLauncher(mLauncher.get());
		mLiveFolder.bind(liveFolderInfo);
		mLiveFolder.onOpen();

		addView(mLiveFolder,mLiveFolder.getFolderLayoutParams());//添加到这一层布局上
		
		//更改文件夹状态
		mOpenFolderType = OPEN_TYPE_LIVE_FOLDER;
	}
	
	//关闭文件夹
	public void closeFolder(boolean cancel, boolean animation) {
		//记录关闭前的编辑状态
		boolean isEditState = false;
		/**
		 * 关闭UserFolder或者liveFolder,动画正在执行中且非强制退出时不关闭
		 */
		if(mOpenFolderType == OPEN_TYPE_USER_FOLDER){
			if(mCustomUserFolder != null){
				Animator customUserFolderAnimator = mCustomUserFolder.getFolderAnimator();
				//如果打开动画正在执行,非强制退出直接不让执行
				if(customUserFolderAnimator != null && customUserFolderAnimator.isRunning() && !cancel){
					return;
				}

				//如果位移动画正在执行,非强制退出直接不让执行
				if(mFolderMovingAnimator != null && mFolderMovingAnimator.isRunning() && !cancel){
					return;
				}
				
				//关闭前记录编辑状态
				isEditState = mCustomUserFolder.isInEditState();
				//关闭CustomUserFolder
				mCustomUserFolder.close(animation);

				afterCustomUserFolderClose(animation,isEditState);
				
				//取消注册
				if(mDragController != null){
					mDragController.removeDropTarget(mCustomUserFolder);
				}
			}
		}else if(mOpenFolderType == OPEN_TYPE_LIVE_FOLDER){
			// The live folder is only hidden here; the next showLiveFolder removes it and builds a
			// new one.
			if(mLiveFolder != null){
				//移除后还存在view指向，再次打开重bind
				mLiveFolder.setVisibility(View.GONE);
				mLiveFolder.getInfo().opened = false;
			}
		}
		
		
		/**
		 * 不需要移动动画直接执行关闭,需要移动动画等执行完后关闭
		 */
		if(!mIsNeedFolderMovingAnimation || !animation){
			afterAllAnimationReset(isEditState);
		}
	}
	
	/**
	 * onFolderClose runs before mOpenFolderType is reset, so the launcher receives the type that
	 * was open.
	 */
	private void afterAllAnimationReset(boolean isEditState){
		//【背景取消】
		setBackgroundDrawable(null);
		
		onFolderClose(isEditState);

		//取消注册
		if(mDragController != null){
			mDragController.removeDropTarget(this);
			// When a drag is in progress, the target under the pointer is looked up again once
			// this layout is no longer a target.
			boolean isDragging = mDragController.isDragging();
			if(isDragging){
				//拖动中需要重新查找drop目标
				mDragController.refindDragTarget();
			}
		}
		
		//兼容和其他文件夹打开状态冲突的问题
		if(CompatibleUtils.NEEDS_COMPATIBLE){
			notifyOthersControlDrawingCache(IMessageId.USER_FOLDER_CLOSE_ID);	
		}
		
		//引用关系释放
		mFolderInfo = null;
		mFolderIconGlobalVisibleRect = null;		
		mWhereOpen = WHERE_NONE;
		mIsInEditState = false;
		mIsNeedFolderMovingAnimation = false;
		mHeightNeedToMove = 0;
		
		//状态重置
		mOpenFolderType = OPEN_TYPE_NONE;
	}
	
	/**
	 * 创建用于位移的文件夹图标，按原图标位置和缩放添加到当前布局
	 */
	private void creatAndAddOpenFolcerIcon(UserFolderInfo userFolderInfo){
		creatMovingFolderIcon(userFolderInfo);

		//计算缩放比例
		calculateScale();
		//计算偏移量
		final int itemWidth = mFolderIcon.getWidth();
		final int itemHeight = mFolderIcon.getHeight();
		//这里着重注意两个地方(itemWidth * (1 - mScale) / 2.0f和mScale)
		mOffsetX = (int)(itemWidth * (1 - mScale) / 2.0f + 0.5f);
		mOffsetY = (int)(itemHeight * (1 - mScale) / 2.0f + 0.5f);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mFolderIcon.getWidth() , mFolderIcon.getHeight(),Gravity.LEFT | Gravity.TOP);
		lp.leftMargin = mFolderIconGlobalVisibleRect.left - mOffsetX;
		lp.topMargin = mFolderIconGlobalVisibleRect.top - mOffsetY;
		addView(mMovingFolderIcon,lp);
		
		CompatibleUtils.setScaleX(mMovingFolderIcon, mScale);
		CompatibleUtils.setScaleY(mMovingFolderIcon, mScale);
		
		//需要将mFolderIcon设置为不可见
		mFolderIcon.setVisibility(View.GONE);
		//重新刷新
		mMovingFolderIcon.update();
		mMovingFolderIcon.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 根据需要移动行数设置动画移动时间
	 * 0	200
	 * 1	43
	 * 2	85
	 * 3	150
	 * 4	170
	 * 5	230
	 * 6	258
	 */
	private void setDurationByRow(){
		// Maps the row count to a duration; zero rows and more than six rows both get 200.
		switch (mLineNeedToMove) {
			case 0:time_folder_moving_animation = 200;break;
			case 1:time_folder_moving_animation = 43;break;
			case 2:time_folder_moving_animation = 85;break;
			case 3:time_folder_moving_animation = 150;break;
			case 4:time_folder_moving_animation = 170;break;
			case 5:time_folder_moving_animation = 230;break;
			case 6:time_folder_moving_animation = 258;break;
			default:time_folder_moving_animation = 200;break;
		}
	}
	
	/**
	 * 创建第一次打开动画
	 */
	public void moveIconAndShowFolder(final boolean needAnimation){
		// Animates y from the icon's top to the open rect's top, both less mOffsetY. With top 500,
		// mHeightNeedToMove 240 and offset 12, y goes from 488 to 248.
		if(mIsNeedFolderMovingAnimation){
			//设置动画时间
			setDurationByRow();
			
			//生成文件夹icon位移动画
			PropertyValuesHolder folderMovingHolder = 
					PropertyValuesHolder.ofFloat("y", mFolderIconGlobalVisibleRect.top - mOffsetY, mFolderOpenRect.top - mOffsetY);
			mFolderMovingAnimator = ObjectAnimator.ofPropertyValuesHolder(
					CompatibleUtils.getPropertyValuesHolderObject(mMovingFolderIcon), folderMovingHolder);
			mFolderMovingAnimator.setDuration(time_folder_moving_animation);
			mFolderMovingAnimator.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					//执行自定义文件夹出现动画
					addAndShowCustomUserFolder(needAnimation);
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
			});
			//开启动画
			mFolderMovingAnimator.start();
		}else{
			//执行自定义文件夹出现动画
			addAndShowCustomUserFolder(needAnimation);
		}
		
	}
	
	/**
	 * 文件夹出现动画
	 */
	private void addAndShowCustomUserFolder(final boolean needAnimation){
		if(mCustomUserFolder != null){
			FrameLayout.LayoutParams lp = mCustomUserFolder.getFolderLayoutParams();
			addView(mCustomUserFolder,lp);
			//计算动画的开始点参数
			int pivotX = mFolderOpenRect.centerX() - lp.leftMargin;
			int pivotY = mFolderOpenRect.centerY() - lp.topMargin;
			mCustomUserFolder.show(needAnimation,pivotX,pivotY);
			
			//兼容和其他文件夹打开状态冲突的问题
			if(CompatibleUtils.NEEDS_COMPATIBLE){
				//更改CellLayout的CacheDrawing状态
				LauncherApplication.getDataOperator().runOnUiThreadIdle(new Runnable() {
					public void run() {
						notifyOthersControlDrawingCache(IMessageId.USER_FOLDER_OPEN_ID);
					}
				});
			}
		}
	}
	
	/**
	 * Uses the larger of the two ratios; bounds 80x96 on a 100x120 icon give 0.8 both ways.
	 */
	private void calculateScale(){
		float scaleWidth = (float)mFolderIconGlobalVisibleRect.width() / (float)mFolderIcon.getWidth();
		float scaleHeight = (float)mFolderIconGlobalVisibleRect.height() / (float)mFolderIcon.getHeight();
		mScale = Math.max(scaleWidth, scaleHeight);
	}
	
	/**
	 * 计算是否需要向上移动文件夹图标才能完整显示文件夹，以及移动的行数和高度
	 */
	private void calculateIsNeedToMovingFolder(UserFolderInfo userFolderInfo,Rect parentOutRect,Rect gridRealRect){
		// A folder opened from the dock never slides.
		if(mCustomUserFolder.getWhereOpen() == WHERE_DOCK){
			mIsNeedFolderMovingAnimation = false;
			mHeightNeedToMove = 0;
			return;
		}
		
		//先获取配置信息
		CustomUserFolderConfig userFolderConfig = new CustomUserFolderConfig();
		userFolderConfig.loadConfigData(getContext());
		
		//首先获取Grid坐标是否需要变化
		ViewGroup.LayoutParams layoutParams = mFolderIcon.getLayoutParams();
		// No slide unless the icon sits in a CellLayout below row 0; in the top row there is no
		// row above to move into.
		if(layoutParams == null || ((layoutParams != null) && !(layoutParams instanceof CellLayout.LayoutParams))){
			mIsNeedFolderMovingAnimation = false;
			mHeightNeedToMove = 0;
			return;
		}
		
		CellLayout.LayoutParams cellLayoutParam = (com.go.component.CellLayout.LayoutParams) layoutParams;
		if(cellLayoutParam == null || (cellLayoutParam != null && cellLayoutParam.cellY == 0)){
			mIsNeedFolderMovingAnimation = false;
			mHeightNeedToMove = 0;
			return;
		}

		//第一步：获取文件夹需要的总高度
		int allFolderHeight = 0;
		//文件夹内行数
		int lineOfItem = 0;
		//首先计算文件夹内容占几行
		if(userFolderInfo.contents.size() % userFolderConfig.folderSettingColumn != 0){
			lineOfItem = (int) (userFolderInfo.contents.size() / userFolderConfig.folderSettingColumn) + 1;
		}else{
			lineOfItem = (int) (userFolderInfo.contents.size() / userFolderConfig.folderSettingColumn);
		}

		//所有的行数高度 + 上下padding和其他高度 + 背景的padding
		allFolderHeight = (int) ((lineOfItem - 1) * userFolderConfig.folderItemVdistance + lineOfItem * userFolderConfig.folderItemHeight
				+ userFolderConfig.folderContentPaddingTop + userFolderConfig.folderContentPaddingBottom
				+ userFolderConfig.folderExceptContentHeight + mCustomUserFolder.getBgPaddingRect().top
				+ mCustomUserFolder.getBgPaddingRect().bottom);

		//第二步：获取图标底部到窗体底部的高度
		int unusualHeight = gridRealRect.bottom - parentOutRect.bottom;
		
		if(allFolderHeight <= unusualHeight){
			mIsNeedFolderMovingAnimation = false;
			mHeightNeedToMove = 0;
			return;
		}
		
		mIsNeedFolderMovingAnimation = true;
		mLineNeedToMove = 0;
		
		//这里还需要计算向上移动的高度，即图标是从哪里移上去的
		if(gridRealRect != null && mFolderIcon != null && mFolderIcon.getParent() != null && mFolderIcon.getParent() instanceof CellLayout){
			//Alert :必须在mFolderIcon加入CellLayout才可以获取cellLayout内对应的width和height
			CellLayout cellLayoutView = (CellLayout)mFolderIcon.getParent();
			//缩放后的单元格高度，即icon所占的实际高度 
			int cellLayoutRealHeight = (int)(cellLayoutView.getCellRealHeight() * mScale);
			if(cellLayoutRealHeight == 0){
				mIsNeedFolderMovingAnimation = false;
				mHeightNeedToMove = 0;
				return;
			}

			// Rounds up to whole rows: 326 - 200 = 126 against a cell of 120 * 0.8 = 96 gives 2
			// rows, so the icon moves 192.
			int remainHeight = allFolderHeight - unusualHeight;
			//除不尽
			if(remainHeight % cellLayoutRealHeight != 0){
				mLineNeedToMove = (int)(remainHeight / cellLayoutRealHeight) + 1;
			}else{
				mLineNeedToMove = (int)(remainHeight / cellLayoutRealHeight);
			}
			
			//移动行数不超过CellY
			if(mLineNeedToMove >= cellLayoutParam.cellY){
				mLineNeedToMove = cellLayoutParam.cellY;
			}
			
			//上移mLineNeedToMove行
			mHeightNeedToMove = mLineNeedToMove * cellLayoutRealHeight;
		}
	}
	
	/***
	 * 计算文件夹打开后的位置，为后面的动画服务
	 */
	private void calculateFolderOpenRect(){
		// Copies the icon bounds and, only when sliding, shifts them up by mHeightNeedToMove.
		if(mFolderOpenRect == null){
			mFolderOpenRect = new Rect();
		}
		mFolderOpenRect.set(mFolderIconGlobalVisibleRect);

		if(mIsNeedFolderMovingAnimation){
			mFolderOpenRect.top -= mHeightNeedToMove;
			mFolderOpenRect.bottom -= mHeightNeedToMove;
		}
	}
	
	/**
	 * The reverse slide starts after CustomUserFolder.getAnimationDuration so the folder's close
	 * animation finishes first, and its end listener performs the final reset. Without a slide,
	 * only the icon is restored here, and closeFolder resets the state itself.
	 */
	public void afterCustomUserFolderClose(boolean needAnimation, boolean isEditState) {
		if(mIsNeedFolderMovingAnimation && needAnimation){
			//对于图标复位的模式
			if(mMovingFolderIcon != null && mFolderIcon != null){
				mMovingFolderIcon.resetIcon();

				//生成文件夹icon位移动画
				PropertyValuesHolder folderMovingHolder = 
						PropertyValuesHolder.ofFloat("y", mFolderOpenRect.top - mOffsetY,mFolderIconGlobalVisibleRect.top - mOffsetY);
				mFolderMovingAnimator = ObjectAnimator.ofPropertyValuesHolder(
						CompatibleUtils.getPropertyValuesHolderObject(mMovingFolderIcon), folderMovingHolder);
				mFolderMovingAnimator.setDuration(time_folder_moving_animation);
				//这里使用延迟动画
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mFolderMovingAnimator.addListener(new Animator.AnimatorListener() {

							@Override
							public void onAnimationStart(Animator animation) {

							}

							@Override
							public void onAnimationRepeat(Animator animation) {

							}

							@Override
							public void onAnimationEnd(Animator animation) {
								//移除显示的位移Icon并且原本FolderIcon应该可见
								resetFolderIcon();
								
								afterAllAnimationReset(isEditState);
							}

							@Override
							public void onAnimationCancel(Animator animation) {

							}
						});
						mFolderMovingAnimator.start();
					}
				}, CustomUserFolder.getAnimationDuration());
			}
			
		}else{
			//对于图标不需要复位的模式
			resetFolderIcon();
		}
	}
	
	/**
	 * Removes the copy and shows the real icon again; both checks let it run after a partial open.
	 */
	private void resetFolderIcon(){
		if(mMovingFolderIcon != null){
			CompatibleUtils.unwrap(mMovingFolderIcon);
			mMovingFolderIcon.setVisibility(View.GONE);
			removeView(mMovingFolderIcon);
			mMovingFolderIcon = null;
		}
		if(mFolderIcon != null){
			mFolderIcon.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 文件夹关闭
	 */
	private void onFolderClose(boolean isEditState) {
		if(mLauncher != null){
			ILauncher launcher = mLauncher.get();
			if(launcher != null){
				launcher.onFolderClose(mOpenFolderType,isEditState);
			}
		}
		
	}

	/**
	 * 截取touch事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch reaches this handler only when no child consumes it. It starts a non-forced
		// close, so it is ignored while an animation runs but still consumed.
		if(mOpenFolderType != OPEN_TYPE_NONE){
			//关闭文件夹
			closeFolder(false, true);
			//直接截断。。
			return true;
		}
		
		return super.onTouchEvent(event);
	};

	/**
	 * ILauncherKeyHandler 接口方法
	 */
	@Override
	public boolean onBackKeyPressed() {
		// Back is consumed only for a user folder opened from the app drawer in edit state: that
		// leaves edit mode and notifies the drawer. Every other case returns false.
		boolean returnValue = true;
		if(mOpenFolderType == OPEN_TYPE_USER_FOLDER && mCustomUserFolder != null){
			int whereOpen = mCustomUserFolder.getWhereOpen();
			boolean editState = mCustomUserFolder.isInEditState();
			if(whereOpen == WHERE_APPFUNC && editState){
				//取消整理
				mCustomUserFolder.changeEditStatus(false);
				LauncherApplication.sendMessage(R.id.appdrawer, this, IMessageId.APPDRAWER_ACTION_STATUS_CHANGED_ID, 0);
				return returnValue;
			}
		}
		
		return false;
	}
	
	@Override
	public boolean onKeyEvent(KeyEvent event) {
		return false;
	}

	/**
	 * 文件夹没有处理是否需要删除情况
	 */
	@Override
	public void deleteFolder(FolderIcon folderIcon) {
		
	}

	/**
	 * 卸载应用
	 */
	@Override
	public void uninstallApp(ShortcutInfo shortcutInfo) {
		// Uninstalls by the package of the shortcut's component; shortcuts without a component are
		// ignored.
		if(shortcutInfo != null && shortcutInfo.componentName != null){
			String pkg = shortcutInfo.componentName.getPackageName();
			AppUtils.uninstallPackage(getContext(), pkg);
		}
	}

	@Override
	public void killProcess(int pid) {
		
	}

	/**
	 * Folder里面没有桌面插件
	 */
	@Override
	public void uninstallGoWidget(GoWidgetProviderInfo info) {
		
	}

	@Override
	public void folderDiscardIcon(AppIcon iconView) {
		
	}

	public int getOpenFolderType() {
		return mOpenFolderType;
	}

	public void setOpenFolderType(int openFolderType) {
		this.mOpenFolderType = openFolderType;
	}
	
	/**
	 * Chooses the icon layout by source; the default case passes a null root.
	 */
	private void creatMovingFolderIcon(UserFolderInfo userFolderInfo){
		switch (mWhereOpen) {
			case WHERE_DESK:
				mMovingFolderIcon = FolderIcon.fromXml(R.layout.folder_icon, getContext(), this, userFolderInfo);
				break;
			case WHERE_APPFUNC:
				mMovingFolderIcon = FolderIcon.fromXml(R.layout.appdrawer_folder_icon, getContext(), this, userFolderInfo);
				mMovingFolderIcon.setOnDrawType(1);
				break;
			case WHERE_DOCK:
				mMovingFolderIcon = FolderIcon.fromXml(R.layout.dock_userfolder_icon, getContext(), this, userFolderInfo);
				mMovingFolderIcon.setOnDrawType(2);
				break;
			default:
				mMovingFolderIcon = FolderIcon.fromXml(R.layout.folder_icon, getContext(), null, userFolderInfo);
				break;
		}
	}

	@Override
	public void cleanup() {
		// Clears the references; the handler is nulled, so onDragEnter and onDragExit do nothing
		// afterwards.
		if(mCustomUserFolder != null){
			mCustomUserFolder.cleanup();
			mCustomUserFolder = null;
		}
		
		mHandler = null;
		mDelayCloseFolderRunable = null;
		mDragController = null;
		mLiveFolder = null;
		mFolderIcon = null;
		mFolderIconGlobalVisibleRect = null;
		if(mFolderInfo != null){
			mFolderInfo.opened = false;
			mFolderInfo = null;
		}
		mLauncher = null;
	}

	//Message事件处理
	@Override
	public boolean handleMessage(Object sender, int type, int param, Object... objects) {
		// Always returns false, whether or not the message was handled.
		switch (type) {
			case IMessageId.FOLDER_REMAME_ID:
				//首先告诉mMovingFolderIcon更改Title
				if(mMovingFolderIcon != null){
					//需要重置icon名称以及是否需要移动标号
					if(objects[0] instanceof Boolean && ((Boolean)objects[0]).booleanValue()){
						mIsNeedFolderMovingAnimation = false;//强制不需要位移动画
					}
					// Reads mFolderInfo, which is set while the moving copy exists.
					mMovingFolderIcon.setText(mFolderInfo.title);
				}
				break;
			case IMessageId.FOLDER_ICON_EDIT_ID:
				if(mMovingFolderIcon != null){
					mMovingFolderIcon.update();
					mMovingFolderIcon.resetIcon();
				}
				break;
			case IMessageId.FOLDER_REGISTER_DRAPTARGET_ID:
				//重新注册DropTarget
				if(mDragController != null){
					mDragController.removeDropTarget(this);
					mDragController.addDropTarget(this,R.id.folderFrameLayout);
				}
				break;
			case IMessageId.FRAME_LAYOUT_NOTIFICATION_UNREAD_CHANGE:
				// Rebinds only when a folder is open and the user folder view exists.
				if(getOpenFolderType() != OPEN_TYPE_NONE && mCustomUserFolder != null){
					mCustomUserFolder.rebindData();
				}
				break;
			case IMessageId.FOLDER_THEME_CHANGE:
				// The folder theme is updated even when closed; the icon copy and the folder's
				// data are rebound only while a folder is open.
				if(mCustomUserFolder != null){
					//更换文件夹主题
					if(mCustomUserFolder.mIsNeedChangeFolderTheme()){
						mCustomUserFolder.changeFolderTheme();
					}else{
						mCustomUserFolder.resetFolderTheme();
					}
					if(getOpenFolderType() != OPEN_TYPE_NONE){
						if(mMovingFolderIcon != null){
							mMovingFolderIcon.update();
							mMovingFolderIcon.resetIcon();
						}
						mCustomUserFolder.rebindData();
					}
				}
				break;
			case IMessageId.APPDRAWER_FOLDER_EDIT_STATE_CHANGE:
				// Redraws only the icon's area of this layout.
				if(mFolderIconGlobalVisibleRect != null){
					invalidate(mFolderIconGlobalVisibleRect);
				}
				break;
			case IMessageId.DOCK_FOLDER_EDIT_STATE_CHANGE:
				if(mFolderIconGlobalVisibleRect != null){
					invalidate(mFolderIconGlobalVisibleRect);
				}
				break;
		}
		return false;
	}

	@Override
	public long getMessageHandlerId(){
		// Identifies this handler by its view id.
		return getId();
	}

	/** 
	 * 不接收drop，返回false
	 */
	@Override
	public boolean onDrop(DragSource source, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo,DropAnimationInfo infobackintaged) {
		// Drops are never accepted, here or in acceptDrop; only enter and exit matter, to schedule
		// and cancel the delayed close.
		return false;
	}

	@Override
	public void onDragEnter(DragSource source, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo) {
		//在enter开启延时关闭文件夹
		if(mHandler != null && mDelayCloseFolderRunable != null){
			// Each enter posts another callback; one removeCallbacks on exit clears every pending
			// one.
			mHandler.postDelayed(mDelayCloseFolderRunable, mCLOSE_FOLDER_DELAY);
		}		
	}

	@Override
	public void onDragOver(DragSource source, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo) {
		
	}

	@Override
	public void onDragExit(DragSource source, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo) {
		//exit取消延迟关闭文件夹
		if(mHandler != null && mDelayCloseFolderRunable != null){
			mHandler.removeCallbacks(mDelayCloseFolderRunable);
		}	
	}

	@Override
	public void onDragMove(DragSource source, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo) {
		
	}

	@Override
	public boolean acceptDrop(DragSource source, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo) {
		return false;
	}

	@Override
	public void setTopViewId(int topViewId) {
		this.mTopViewId = topViewId;
	}

	@Override
	public int getTopViewId() {
		return mTopViewId;
	}
	
	/**
	 * Starts as this layout's own id, the same one used when registering it as a drop target.
	 */
	private int mTopViewId = R.id.folderFrameLayout;

	@Override
	public Rect estimateDropLocation(DragSource source, int x, int y,
			int xOffset, int yOffset, DragView dragView, Object dragInfo,
			Rect recycle) {
		// Offers no drop location because no drop is accepted.
		return null;
	}
}
