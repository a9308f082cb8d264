/*
 * Shows a trash strip while a launcher item is dragged, deletes items dropped on its bin, and
 * starts uninstalling a shortcut's package if the drag hovers over the bin for two seconds. The
 * drag controller drives it: onDragStart calls show(), and onDragEnd calls hide() and notifies the
 * main view. While the drag is over the zone, onDragEnter, onDragMove and onDragExit track whether
 * the pointer is inside the bin strip at the right edge. They swap the icon and text colour, tint
 * the drag view, and post or cancel the delayed uninstall. The start-in and end-out slide
 * animations write mTranslateDis, which onDraw uses to clip how much of the zone is drawn.
 */
package com.go.launcherpad.deletezone;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.go.component.ScreenIndicator;
import com.go.component.actionbar.ActionBarView;
import com.go.component.folder.UserFolder;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.framework.IMessageHandler;
import com.go.framework.IScreenModel;
import com.go.framework.LauncherApplication;
import com.go.graphics.ImageExplorer;
import com.go.launcherpad.ICleanup;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.ILauncherKeyHandler;
import com.go.launcherpad.IMessageId;
import com.go.launcherpad.IViewId;
import com.go.launcherpad.R;
import com.go.launcherpad.data.theme.ThemeManager;
import com.go.launcherpad.data.theme.bean.DeskThemeBean;
import com.go.launcherpad.data.theme.bean.ThemeBean;
import com.go.launcherpad.drag.DragController;
import com.go.launcherpad.drag.DragSource;
import com.go.launcherpad.drag.DragView;
import com.go.launcherpad.drag.DropAnimationInfo;
import com.go.launcherpad.drag.DropTarget;
import com.go.utils.AppUtils;

import java.lang.ref.WeakReference;

/**
 * 删除区域
 */
public class DeleteZone extends RelativeLayout implements DropTarget, DragController.DragListener, IMessageHandler, ILauncherKeyHandler, ICleanup {
	
    /**
     * Duration in milliseconds for each of the four animation sets built in createAnimations.
     */
    private static final int ANIMATION_DURATION = 250;
    /**
     * START_IN, START_OUT, END_IN and END_OUT tag each FastTranslateAnimation. Only START_IN and
     * END_OUT drive the clipping in onDraw.
     */
    private static final int START_IN = 0;      
    private static final int START_OUT = 1;    
    private static final int END_IN = 2; 
    private static final int END_OUT = 3;
    
    //拖入垃圾桶后触发卸载前的延时
    private static final int DELAY_DELETE_TIME = 2000;
    /**
     * Label and bin image are looked up in onFinishInflate, so they stay null until inflation
     * finishes.
     */
    TextView deleteIcon;
    ImageView mDustbinView;
    ScreenIndicator mIndicator;
    
    private ActionBarView mActionBar;
    private DragController mDragController;
    
    private final int[] mLocation = new int[2];
    private final RectF mRegion = new RectF();
    private int mHeight;
    private int mWidth;
    /**
     * Set by show() and cleared by hide(), so a hide() without a matching show() does nothing.
     */
    private boolean mTrashMode;
    
    private AnimationSet mStartInAnimation;
    private AnimationSet mStartOutAnimation;
    private AnimationSet mEndInAnimation;
    private AnimationSet mEndOutAnimation;

    private final Paint mTrashPaint = new Paint();
    private int mDustbinWidth = 0;
    private int mDeleteStartX = 0;
    /**
     * True while the drag pointer is left of the bin strip. The hover visuals change only when
     * this flag flips, not on every move event.
     */
    private boolean mIsTouchLeft = false;
    /**
     * Returned by getTopViewId and replaced by setTopViewId.
     */
    private int mTopViewId = R.id.delete_zone;
    /**
     * Held weakly, so onDrop checks for a cleared reference before removing an item. It must be
     * set through setLauncher before any drop that does not come from a folder.
     */
    private WeakReference<ILauncher> mLauncher;
    
    public DeleteZone(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The bin strip is the rightmost mDustbinWidth pixels of the screen. For example, a screen
        // 1280 wide with a 120-pixel bin gives mDeleteStartX = 1160.
        mDustbinWidth = (int)getResources().getDimension(R.dimen.delete_dustbin_width);
        mHeight = (int)getResources().getDimension(R.dimen.delete_zone_height);
        mWidth = LauncherApplication.getScreenWidth();
        mDeleteStartX = mWidth - mDustbinWidth;

		// Created here because onDragEnter and onDragMove post and remove the delayed uninstall on
		// it.
		mHandler = new Handler();
        int srcColor = context.getResources().getColor(
        		R.color.delete_color_filter);
        // SRC_ATOP draws the tint colour only over the dragged image's non-transparent pixels, so
        // the item looks highlighted while it is over the bin.
        mTrashPaint.setColorFilter(new PorterDuffColorFilter(srcColor,
                PorterDuff.Mode.SRC_ATOP));
        
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.DeleteZone, defStyle, 0);
        
        a.recycle();
    }

    public DeleteZone(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // Only this two-argument constructor registers the view as a message handler. The
        // three-argument constructor does not.
        LauncherApplication.registerMessageHandler(this);
    }

    @Override
    protected void onFinishInflate() {
    	super.onFinishInflate();   
        mDustbinView = (ImageView) findViewById(R.id.delete_dustbin);
        deleteIcon = (TextView) findViewById(R.id.delete_text);
    }

	/**
	 * Height in pixels hidden from the bottom of the zone. It is written by FastTranslateAnimation
	 * and read by onDraw.
	 */
	private int mTranslateDis = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        // Visible height is the full zone height minus the hidden part, floored at zero. For
        // example, with mHeight 60 and mTranslateDis 45, only 15 pixels are left in the clip.
        int clipHeight = mHeight - mTranslateDis;
        if (clipHeight < 0)
            clipHeight = 0;
        canvas.clipRect(0, getTop(), mWidth, getTop() + clipHeight);
    }

    @Override
    public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
        // Accepts a drop only inside the bin strip, at or right of mDeleteStartX. A drop elsewhere
        // in the zone is refused.
        return x >= mDeleteStartX;
    }

    @Override
    public Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo, Rect recycle) {
        return null;
    }
    
    
    @Override
    public boolean onDrop(final DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo, DropAnimationInfo animationInfo) {

        // Anything that is not an ItemInfo is ignored, but the method still reports the drop as
        // handled.
        if (dragInfo instanceof ItemInfo) {
            final ItemInfo item = (ItemInfo) dragInfo;
            IScreenModel model = LauncherApplication.getDataOperator().getScreenModel();
            // An item dragged out of a folder is treated as a ShortcutInfo. It is removed from the
            // folder's info first and then from the model, under that folder's id.
            if (source instanceof UserFolder) {
                UserFolder userFolder = (UserFolder) source;
                UserFolderInfo userFolderInfo = (UserFolderInfo) userFolder.getInfo();
                userFolderInfo.remove((ShortcutInfo) item);
                if (model != null) {
                    model.removeItemFromFolder(item, userFolderInfo.id, true);
                }
            } else {
                // Any other item is removed from the launcher's views and deleted from the screen
                // model, and the main view is asked to close its quick-action menu.
                ILauncher launcher = mLauncher.get();
                if (launcher != null) {
                    launcher.removeItem(item);
                }
                if (model != null) {
                    model.deleteItem(item);
                }
                LauncherApplication.sendMessage(IViewId.MAIN, DeleteZone.this, IMessageId.LAUNCHER_CLOSE_QUICK_ACTION_MENU, 0);
            }

        }

        return true;
    }

    @Override
    public void onDragMove(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
         // Crossing leftwards out of the bin cancels any pending uninstall and restores the
         // default icon, colour and untinted drag view.
         if(!mIsTouchLeft && x < mDeleteStartX) {
            mIsTouchLeft = true;
            if(mDelayDeleteRunnable != null) {
				mHandler.removeCallbacks(mDelayDeleteRunnable);
			}   
            deleteIcon.setTextColor(getResources().getColor(R.color.delete_icon_text_def_color));
            mDustbinView.setImageResource(R.drawable.trashcan);
            dragView.setPaint(null);
         }
         else if(mIsTouchLeft && x >= mDeleteStartX) {
             mIsTouchLeft = false;
             deleteIcon.setTextColor(getResources().getColor(R.color.delete_icon_text_sel_color));
             mDustbinView.setImageResource(R.drawable.trashcan_hover);
             dragView.setPaint(mTrashPaint);
         }
    }
    
	private Handler mHandler;

	/**
	 * Posted by onDragEnter and run by mHandler after DELAY_DELETE_TIME unless onDragMove or
	 * onDragExit removes it first.
	 */
	private class DelayDeleteRunnable implements Runnable {
		Object info;
		public DelayDeleteRunnable(Object dragInfo) {
			info = dragInfo;
		}

		public void run() {
			// Marks the pointer as outside the bin, so the next move event that lands inside the
			// bin restores the hover look.
			mIsTouchLeft = true;
			// Only a shortcut with a component name leads to an uninstall request for its package.
			// Other drag payloads do nothing here.
			if (info instanceof ShortcutInfo) {
                ShortcutInfo appInfo = (ShortcutInfo) info;
                if (appInfo != null && appInfo.componentName != null) {
                    String pkg = appInfo.componentName.getPackageName();
                    AppUtils.uninstallPackage(getContext(), pkg);
                }
            }
		}
		
	}
	
	private DelayDeleteRunnable mDelayDeleteRunnable;
    
    @Override
    public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
        // Uses a strict comparison, unlike acceptDrop. Entering exactly at mDeleteStartX neither
        // shows the hover look nor arms the delayed uninstall.
        if(x > mDeleteStartX) {
            mIsTouchLeft = false;
            deleteIcon.setTextColor(getResources().getColor(R.color.delete_icon_text_sel_color));
            mDustbinView.setImageResource(R.drawable.trashcan_hover);
            dragView.setPaint(mTrashPaint);
            // Replaces any earlier runnable reference. Cancelling later only removes the one
            // posted most recently.
            mDelayDeleteRunnable = new DelayDeleteRunnable(dragInfo);
			mHandler.postDelayed(mDelayDeleteRunnable, DELAY_DELETE_TIME);	
        }
    }

    @Override
    public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
    }

    @Override
    public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
        // Leaving the zone marks the pointer as outside the bin and cancels the pending uninstall.
        // The drag view may be null here, so it is checked before the tint is cleared.
        mIsTouchLeft = true;
		if (mDelayDeleteRunnable != null) {
			mHandler.removeCallbacks(mDelayDeleteRunnable);
		}                  	
        deleteIcon.setTextColor(getResources().getColor(R.color.delete_icon_text_def_color));
        mDustbinView.setImageResource(R.drawable.trashcan);
        if (dragView != null) {
            dragView.setPaint(null);
        }
    }

    @Override
    public void setTopViewId(int id) {
        this.mTopViewId = id;
    }

    @Override
    public int getTopViewId() {
        return this.mTopViewId;
    }    

    /**
     * Sets the action bar for the delete zone
     * 
     * @param actionBar
     */
    public void setActionBar(ActionBarView actionBar) {
        mActionBar = actionBar;
    }

    public void show() {
        mTrashMode = true;
        
        // Animations are built only on the first call and reused afterwards. They keep the width
        // and height read in the constructor.
        createAnimations();  
        
        final int[] location = mLocation;

        // The on-screen bounds become the drag controller's delete region. Reading them here picks
        // up the zone's current position each time a drag starts.
        getLocationOnScreen(location);

        mRegion.set(location[0], location[1],
                location[0] + getWidth(), location[1] + getHeight());
        mDragController.setDeleteRegion(mRegion);
        
        if (mActionBar != null) {
            // The action bar plays the slide-out animation and the zone plays the slide-in
            // animation, so the two appear to swap places.
            mActionBar.doAnimition(mStartOutAnimation);
            mActionBar.setVisibility(View.GONE);
        }

        this.startAnimation(mStartInAnimation);

        setVisibility(View.VISIBLE);       
    }

    public void hide() {
        if (mTrashMode) {
            mTrashMode = false;    
            // Clearing the delete region first stops the drag controller from matching this zone
            // while the exit animation plays.
            mDragController.setDeleteRegion(null);
            if (mActionBar != null) {
                mActionBar.doAnimition(mEndInAnimation);
                mActionBar.setVisibility(View.VISIBLE);
            }
            this.startAnimation(mEndOutAnimation);

            setVisibility(View.GONE);
        }
    }

    @Override
    public void onDragStart(DragSource source, Object info, int dragAction) {
        // A drag without a payload does not show the zone.
        if (info != null) {
            show();
        }
    }

    @Override
    public void onDragEnd() {
        // hide() returns early when the zone was never shown, but the main view is notified on
        // every drag end.
        hide();   
        LauncherApplication.sendMessage(IViewId.MAIN, DeleteZone.this, IMessageId.LAUNCHER_HIDE_DELETE_ZONE, 0);
    }

    /**
     * 动画集合，改写变换矩阵及边界的绘制flag
     */
    private static class FastAnimationSet extends AnimationSet {

        FastAnimationSet() {
            // Passing false gives each child animation its own interpolator instead of one shared
            // interpolator for the set.
            super(false);
        }

        @Override
        public boolean willChangeTransformationMatrix() {
            return true;
        }

        public boolean willChangeBounds() {
            return false;
        }
    }

    /**
     * 自定义TranslateAnimation
     *
     */
    private class FastTranslateAnimation extends TranslateAnimation {
        private int mType = 0;

        public FastTranslateAnimation(boolean isIn, int fromXType, float fromXValue, int toXType, float toXValue,
                int fromYType, float fromYValue, int toYType, float toYValue) {
            super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
        }

        public void setType(int type) {
            mType = type;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // For START_IN and END_OUT, the hidden height falls from the full view height to zero
            // as time advances. With a height of 60, t = 0.25 gives mTranslateDis 45, and
            // invalidate() makes onDraw clip to 15 pixels.
            if (mType == START_IN || mType == END_OUT) {
                mTranslateDis = (int) (DeleteZone.this.getHeight() * (1 - interpolatedTime));
                DeleteZone.this.invalidate();
            }
        }

        @Override
        public boolean willChangeTransformationMatrix() {
            return true;
        }

        public boolean willChangeBounds() {
            return false;
        }
    }

    /**
     * Each set pairs a CuboidRollAnimation with a vertical slide measured in the view's own
     * height, and setting the set's duration applies it to both children. Start-in slides from
     * half a height below up to rest. Start-out slides from rest up by half. End-in comes down
     * from half above. End-out drops half a height down.
     */
    private void createAnimations() {
        if (mStartInAnimation == null) {
        	mStartInAnimation = new FastAnimationSet();
        	CuboidRollAnimation cuboidRoll = new CuboidRollAnimation(-90.0f, 0.0f, mWidth, mHeight, true);
        	mStartInAnimation.addAnimation(cuboidRoll);
        	TranslateAnimation fastTrans = new FastTranslateAnimation(true, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
    				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
    		((FastTranslateAnimation)fastTrans).setType(START_IN);
    		fastTrans.setInterpolator(new AccelerateInterpolator(1.0f));
    		mStartInAnimation.addAnimation(fastTrans);
        
            mStartInAnimation.setDuration(ANIMATION_DURATION);
        }
        if (mStartOutAnimation == null) {
        	mStartOutAnimation = new FastAnimationSet();
        	CuboidRollAnimation cuboidRoll = new CuboidRollAnimation(0.0f, 90.0f, mWidth, mHeight, false);
        	mStartOutAnimation.addAnimation(cuboidRoll);
        	TranslateAnimation fastTrans = new FastTranslateAnimation(true, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
    				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.5f);
    		((FastTranslateAnimation)fastTrans).setType(START_OUT);
    		fastTrans.setInterpolator(new DecelerateInterpolator(0.75f));
    		mStartOutAnimation.addAnimation(fastTrans);
    		mStartOutAnimation.setDuration(ANIMATION_DURATION);
        }
        if (mEndInAnimation == null) {
        	mEndInAnimation = new FastAnimationSet();
        	CuboidRollAnimation cuboidRoll = new CuboidRollAnimation(90.0f, 0.0f, mWidth, mHeight, true);
        	mEndInAnimation.addAnimation(cuboidRoll);
        	TranslateAnimation fastTrans = new FastTranslateAnimation(true, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
    				Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
    		((FastTranslateAnimation)fastTrans).setType(END_IN);
    		fastTrans.setInterpolator(new AccelerateInterpolator(1.0f));
    		mEndInAnimation.addAnimation(fastTrans);
            mEndInAnimation.setDuration(ANIMATION_DURATION);
        }
        if (mEndOutAnimation == null) {
        	mEndOutAnimation = new FastAnimationSet();
        	CuboidRollAnimation cuboidRoll = new CuboidRollAnimation(0.0f, -90.0f, mWidth, mHeight, false);
        	mEndOutAnimation.addAnimation(cuboidRoll);
        	TranslateAnimation fastTrans = new FastTranslateAnimation(true, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
    				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f);
    		((FastTranslateAnimation)fastTrans).setType(END_OUT);
    		fastTrans.setInterpolator(new DecelerateInterpolator(0.75f));
    		mEndOutAnimation.addAnimation(fastTrans);
            mEndOutAnimation.setDuration(ANIMATION_DURATION);
        }
    }

    public void setDragController(DragController dragController) {
        mDragController = dragController;
    }

    @Override
    public boolean handleMessage(Object sender, int msgId, int param, Object... matrixs) {
        // No messages are handled, so false is always returned.
        return false;
    }

    @Override
    public void setLauncher(ILauncher launcher) {
        mLauncher = new WeakReference<ILauncher>(launcher);       
    }
    
    @Override
    public long getMessageHandlerId() {
        // The view's layout id doubles as its message-handler id.
        return this.getId();
    }

    /**
     * 处理返回键
     * @return 总是返回true
     */
    public boolean onBackKeyPressed() {
        // Back and other key events are always reported as consumed while this handler is asked.
        return true;
    }

    public boolean onKeyEvent(KeyEvent keyEvent) {
        return true;
    }
    
    public void enableAndBulidDrawingCache() {
        // Turns on drawing caches for the zone and its children and builds the zone's own cache
        // immediately.
        setDrawingCacheEnabled(true);
        setChildrenDrawingCacheEnabled(true);
        setChildrenDrawnWithCacheEnabled(true);
        buildDrawingCache();
    }
    
    /**
     * Undoes enableAndBulidDrawingCache: stops caching for the zone and its children and frees the
     * zone's cache.
     */
    public void disableAndDestorySelfAndChildDrawingCache() {
        setDrawingCacheEnabled(false);
        setChildrenDrawingCacheEnabled(false);
        setChildrenDrawnWithCacheEnabled(false);
        destroyDrawingCache();
    }

    @Override
    public void cleanup() {
        // After cleanup, mLauncher is null, so setLauncher must be called again before another
        // drop from outside a folder.
        mLauncher = null;

    }
    
    /**
     * 改变主题框架中的Icon及其Text的颜色
     */
    public void changeThemeIconAndColor() {
		//判断是否正在使用主题，以及重绘主题的Icon
		ThemeManager mThemeManager = ThemeManager.getInstance(getContext());
		// With a theme applied, the themed bin image and desk font colour are used only when the
		// theme bean, the image name and the loaded drawable all exist. Otherwise the built-in
		// trashcan and default text colour are used.
		if(mThemeManager.isApplyTheme()) {
			//得到主题的bean
			ThemeBean themeBean = mThemeManager.getThemeBean(3);
			if(themeBean != null && themeBean instanceof DeskThemeBean) {										
				//得到DeskBean
				DeskThemeBean deskThemeBean = ((DeskThemeBean)themeBean);
												
				//得到垃圾桶图标的图片名
				String curString = deskThemeBean.mTrashCan.mTrashCanIcon.mImage;
				
				//判断是否有该字段
				if (curString != null) {
					//得到主题的图标图片
					Drawable drawable = ImageExplorer.getInstance(getContext()).getDrawable(curString);	
					if (drawable != null) {
						//重绘主题样式
						if(mDustbinView != null && deleteIcon != null) {
							mDustbinView.setImageDrawable(drawable);
							//得到DeskFont bean下的 mColor 颜色值
							int colorString = deskThemeBean.mDeskFont.mColor;															
							deleteIcon.setTextColor(colorString);											
						}
					}
					else {
						mDustbinView.setImageDrawable(getResources().getDrawable(R.drawable.trashcan));
						deleteIcon.setTextColor(getResources().getColor(R.color.delete_icon_text_def_color));	
					}
				}
				else {
					mDustbinView.setImageDrawable(getResources().getDrawable(R.drawable.trashcan));
					deleteIcon.setTextColor(getResources().getColor(R.color.delete_icon_text_def_color));					
				}								
			}
			else {
				mDustbinView.setImageDrawable(getResources().getDrawable(R.drawable.trashcan));
				deleteIcon.setTextColor(getResources().getColor(R.color.delete_icon_text_def_color));					
			}	
		}
		// Runs whether or not a theme is applied. When the current theme package counts as the
		// default, the built-in trashcan and colour override whatever was set above.
		String curThemePackageNameString = mThemeManager.getCurThemePackage();
		if(ThemeManager.isAsDefaultThemeToDo(curThemePackageNameString)) {
			mDustbinView.setImageDrawable(getResources().getDrawable(R.drawable.trashcan));
			deleteIcon.setTextColor(getResources().getColor(R.color.delete_icon_text_def_color));
		}
	}
}
