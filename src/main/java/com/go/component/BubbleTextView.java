/*
 * Draws one launcher item, an icon above a label, in one of three modes picked by mOnDrawType: the
 * stock TextView drawing with an optional rounded pill behind the label, a hand-drawn app drawer
 * layout that can shake, or a dock layout that stretches the icon over the whole view. A corner
 * badge is chosen by setControlIconType, gated by checkNeedToDrawControlIcon and loaded by
 * initControlDrawable. drawControlIcon stores the badge bounds that onTouchEvent later hit-tests,
 * so a badge can only be tapped after it has been drawn once. Presses and focus build a glowing
 * outline bitmap that is handed to a parent DrawSelectedListener. Dropping a shortcut on another
 * shortcut merges both into a new folder, and broadcast messages swap the icon bitmap or the
 * unread count.
 */
package com.go.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.go.animation.ShakeAnimationController;
import com.go.component.folder.FolderIcon;
import com.go.component.folder.FolderRingAnimator;
import com.go.data.FolderInfo;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.framework.IScreenModel;
import com.go.framework.LauncherApplication;
import com.go.graphics.HolographicOutlineHelper;
import com.go.graphics.ImageExplorer;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.R;
import com.go.launcherpad.appdrawer.AppIcon;
import com.go.launcherpad.data.theme.ThemeFactory;
import com.go.launcherpad.data.theme.ThemeManager;
import com.go.launcherpad.data.theme.bean.AppDrawerThemeBean;
import com.go.launcherpad.drag.DragSource;
import com.go.launcherpad.gowidget.GoWidgetProviderInfo;
import com.go.launcherpad.gowidget.gostore.views.BroadCaster;
import com.go.launcherpad.pref.SettingScreenInfo;
import com.go.log.FpsCounter;
import com.go.utils.DrawUtils;

/**
 * @ClassName: BubbleTextView the text view with rounded rect background when the view was pressed or
 *             focused
 */
public class BubbleTextView extends TextView implements BroadCaster.BroadCasterObserver {
	//指示控件画什么图标
	//不画图标
	public static final int CONTROL_ICON_TYPE_NONE = 0;
	//控制图标，长按删除
	public static final int CONTROL_ICON_TYPE_UNINSTALL = 1;
	//控制图标，新安装
	public static final int CONTROL_ICON_TYPE_NEW = 2;
	//控制图标，结束程序
	public static final int CONTROL_ICON_TYPE_CLOSE = 3;
	//控制图标，移出文件夹
    public static final int CONTROL_ICON_TYPE_DISCARD = 4;
    //控制图标，通知选中角
    public static final int CONTROL_ICON_TYPE_NOTIFICATION_SELECTED = 5;
    //控制图标，未读角
    public static final int CONTROL_ICON_TYPE_NOTIFICATION_UNREAD_COUNT = 6;
    
    /**
     * Unlike NONE, this type is not replaced by a new-install or unread badge in
     * setControlIconType, and checkNeedToDrawControlIcon reports false for it.
     */
    public static final int CONTROL_ICON_TYPE_TRUE_NONE = 7;

	/**
	 * Also serves as the horizontal padding on each side of the label pill, so the pill is the
	 * text width plus 16 pixels.
	 */
	private static final float TEXT_BG_CORNER_RADIUS = 8;

	/**
	 * Vertical padding above and below the label text inside the pill, so the pill is the text
	 * size plus 4 pixels tall.
	 */
	private static final float TEXT_BG_PADDING_TOP_BOTTOM = 2;

	/**
	 * Gap between the top of the text area and the label; it shifts the pill top in normalOnDraw
	 * and cuts the label off the glow outline in drawWithPadding.
	 */
	public static final float PADDING_V = 3.0f;
	/**
	 * Baseline offset of the label below the top of the text area in app drawer mode; init
	 * replaces this default with a resource value.
	 */
	private int mTextTopDrawableOffset = DrawUtils.dip2px(17);

	

	/**
	 * Last alpha passed to onSetAlpha; it is masked into the shadow color and applied to the text
	 * paint in app drawer mode.
	 */
	private int mTextAlpha = 255;
	/**
	 * ANDed with the alpha shifted into the top byte: at alpha 255 the shadow stays 0xdd000000,
	 * and at alpha 128 it becomes 0x80000000.
	 */
	private static final int SHADOW_LARGE_COLOR = 0xdd000000;
	private static final float SHADOW_LARGE_RADIUS = 5.0f;
	private static final float SHADOW_Y_OFFSET = 2.0f;
	private static final float SHADOW_X_OFFSET = 0.0f;

	/**
	 * Background taken off the TextView in init and drawn by draw() itself; verifyDrawable and the
	 * attach and detach callbacks keep its state changes and animations reaching this view.
	 */
	private Drawable mBackground;
	/**
	 * Set by setFrame whenever the bounds move and cleared in draw() once the background bounds
	 * have been reset.
	 */
	private boolean mBackgroundSizeChanged;
	/**
	 * Glow outline bitmap built on press or focus; the parent reads it through
	 * getPressedOrFocusedBackground, and null means no highlight.
	 */
	private Bitmap mPressedOrFocusedBackground;
	/**
	 * Theme colors for the glow, refreshed by changeDrawColor.
	 */
	private int mGlowColor;
	private int mOutlineColor;
	private Context mContext = null;

	private RectF mCornerRectF = null;
	/**
	 * Reused target canvas that createGlowingOutline points at each new outline bitmap.
	 */
	private final Canvas mTempCanvas = new Canvas();
	private final Rect mTempRect = new Rect();
	/**
	 * True once visualizePressed has told the parent about the current press, so
	 * drawableStateChanged does not tell it again.
	 */
	private boolean mDidInvalidateForPressedState;
	/**
	 * While true, releasing the press keeps the glow bitmap instead of dropping it; gaining focus
	 * clears it.
	 */
	private boolean mStayPressed;
	/**
	 * Read only by the app drawer draw path.
	 */
	private boolean mTextVisible = true;

	/**
	 * Read only by normalOnDraw.
	 */
	private boolean mShouldDrawTextBackground = false;

	private Paint mTextBGPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Badge bounds in view coordinates, written by drawControlIcon and hit-tested by onTouchEvent;
	 * it stays null until a badge has been drawn.
	 */
	private Rect mControlRect = null;
	private View.OnTouchListener mControlIconTouchListener = null;
	private ControlIconEventHandler mControlIconEventHandler;
	private int mControlIconType = CONTROL_ICON_TYPE_NONE;
	private boolean mIsLockApp = false;

	private Paint mPaint;
    /**
     * Pixel offsets scaled by the icon size ratio that push the badge up and to the right of the
     * icon's top right corner.
     */
    private int mControlOffsetX;
    private int mControlOffsetY;
    /**
     * Rebuilt by setNotificationUnreadCount every time an unread badge is drawn.
     */
    private Paint mNotificationCountPaint;

	/**
	 * Drawable actually painted for the badge; the touch listener swaps it between the normal and
	 * the light drawable.
	 */
	private Drawable mControlDisplayDrawable = null;

	/**
	 * The light drawable exists only for some badge types, and the press highlight swaps only when
	 * both drawables are set.
	 */
	private Drawable mControlNormalDrawable = null;
	private Drawable mControlLightDrawable = null;

	private Drawable mControlLockDrawable = null;
	private Rect mControlLockRect = null;

	/**
	 * Lock badge size, scaled by the icon size ratio in init and again in initControlDrawable.
	 */
	private int mControlLockIconWidth = 0;
	private int mControlLockIconHeight = 0;

	private int mControlIconWidth = 0;
	private int mControlIconHeight = 0;

	/**
	 * Half the space left beside the icon, computed in onLayout so that badges line up with the
	 * icon's right edge rather than the view's.
	 */
	private int mControlHorizontalPadding = 0;

	/**
	 * Result of checkNeedToDrawControlIcon for the current badge type and tag.
	 */
	private boolean mIsControlDraw = true;

	/**
	 * Created once in init and driven by onDragEnter and onDragExit.
	 */
	protected FolderRingAnimator mFolderRingAnimator = null;

	public boolean isSetShadowLayer = true;

	/**
	 * Icon size in pixels read from settings; the lock badge's bottom edge sits this far below the
	 * top padding.
	 */
	private int mFinalRealIcon = 0;
	

	private ShakeAnimationController mShakeAnimationController = null;


	//绘制类型，为了适应不同条件要进行绘制，这里定义一个标志位，用来区分ICON
	public static final int ON_DRAW_TYPE_NORMAL = 0; //主屏幕上的
	public static final int ON_DRAW_TYPE_APPDRAWER = 1; //应用宝箱界面上(可以抖动)
	public static final int ON_DRAW_TYPE_DOCK = 2;//主屏幕Dock条上的

	/**
	 * Selects which of the three draw paths onDraw runs.
	 */
	private int mOnDrawType = ON_DRAW_TYPE_NORMAL;

	//省略号截取后的字符串
	private CharSequence mEllipsizeText = null;
	
	/**
	 * Created lazily on the first shaking frame; it adds anti-aliasing and bitmap filtering so a
	 * rotated icon is smoothed.
	 */
	private DrawFilter mDrawFilter = null;

	/**
	 * Label rendered once into a bitmap while the icon shakes and then copied onto later frames;
	 * cleanTextCacheData releases it.
	 */
	private Bitmap mTextCacheBitmap = null;
	private Canvas mCanvas = null;
	private Paint mTextCachePaint = null;
	
	public static final boolean FPS = false;
	private FpsCounter mFpsCounter = null;
	   
    /**
     * Count shown by the unread badge; zero hides that badge.
     */
    protected int mNotificationUnreadCount = 0;
    

	/**
	 * Receives the action for a tapped badge; ControlIconOnTouchListener calls it only on
	 * ACTION_UP and only when a handler has been set.
	 */
	public interface ControlIconEventHandler {

		/**
		 * uninstall an application according to the shortcutInfo
		 * 
		 * @param shortcutInfo shortcutInfo
		 */
		void uninstallApp(ShortcutInfo shortcutInfo);

		/**
		 * delete the folder icon which has been switched to editing status according to the
		 * folderIcon
		 * 
		 * @param folderIcon folderIcon
		 */
		void deleteFolder(FolderIcon folderIcon);

		/**
		 * force stop an app whose process id is pid
		 * 
		 * @param pid process id of app
		 */
		void killProcess(int pid);
		
		/**
		 * uninstall gowidget
		 * @param item
		 */
		void uninstallGoWidget(GoWidgetProviderInfo item);
		
		/**
		 * called when the discard icon of an application in a folder is tapped
		 * @param icon
		 */
		void folderDiscardIcon(AppIcon icon);
	}

	/**
	 * All three constructors let TextView apply its attributes first and then run init, so init
	 * sees the background from the attributes.
	 */
	public BubbleTextView(Context context) {
		super(context);
		init(context);
	}

	public BubbleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Takes over the background, loads theme colors, and scales badge offsets and the lock badge
	 * by the ratio of the settings icon size to the default icon size dimension.
	 */
	private void init(Context context) {
		mContext = context;
		setFocusable(true);

		//将textview的背景移除而在draw中单独绘制出来
		mBackground = getBackground();
		// Clearing the view background stops TextView from drawing it, because draw() paints
		// mBackground itself at the scroll offset.
		setBackgroundDrawable(null);

		Resources res = getContext().getResources();
		changeDrawColor();
		mFinalRealIcon = SettingScreenInfo.getIconSizeInSetting(mContext);
		
		// Example: a settings icon size of 96 against a default of 72 gives 1.333, so a 9 pixel
		// offset dimension becomes 12 pixels.
		float realRate = (float)SettingScreenInfo.getIconSizeInSetting(context)/(float)res.getDimensionPixelSize(R.dimen.app_icon_size);
		mControlOffsetX = (int)(res.getDimensionPixelSize(R.dimen.app_ctrl_icon_x_offset) * realRate);
		mControlOffsetY = (int)(res.getDimensionPixelSize(R.dimen.app_ctrl_icon_y_offset) * realRate);
		
		mFolderRingAnimator = new FolderRingAnimator(context, null);

		mTextTopDrawableOffset = res.getDimensionPixelSize(R.dimen.appdrawer_icon_text_top_offset);

		mTextBGPaint.setColor(getContext().getResources().getColor(R.color.bubble_dark_background));
		mControlLockDrawable = res.getDrawable(R.drawable.appfunc_app_lock_icon);
		mControlLockIconHeight = mControlLockIconWidth = (int)(res
				.getDimensionPixelSize(R.dimen.app_running_lock_icon_size) * realRate);
		
	}

	@Override
	protected boolean setFrame(int left, int top, int right, int bottom) {
		// Only a real change of bounds marks the background for resizing, so repeated layouts at
		// the same frame cost nothing.
		if (getLeft() != left || getRight() != right || getTop() != top
				|| getBottom() != bottom) {
			mBackgroundSizeChanged = true;
		}
		return super.setFrame(left, top, right, bottom);
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		// mBackground is no longer the view background, so without this check its invalidations
		// would be ignored.
		return who == mBackground || super.verifyDrawable(who);
	}

	@Override
	protected void drawableStateChanged() {
		// While pressed, the outline already exists from visualizePressed; the parent is only told
		// again if that call did not reach it.
		if (isPressed()) {
			// In this case, we have already created the pressed outline on
			// ACTION_DOWN,
			// so we just need to do an invalidate to trigger draw

			if (!mDidInvalidateForPressedState) {
				setCellLayoutPressedOrFocusedIcon();
			}
		} else {

			// Remembers whether a glow existed so the parent is told once when it disappears.
			boolean pressedOrFocusedBackgroundWasNull = (mPressedOrFocusedBackground == null);
			if (!mStayPressed) {
				mPressedOrFocusedBackground = null;
				setCellLayoutPressedOrFocusedIcon();
			}

			// Focus builds a fresh outline and ends any held press.
			if (isFocused()) {

				// createGlowingOutline clips to the label's first line, so it needs a layout
				// first.
				if (getLayout() == null) {
					// Without a layout pass the focused outline cannot be
					// built yet, so the outline is just cleared.
					mPressedOrFocusedBackground = null;
				} else {
					mPressedOrFocusedBackground = createGlowingOutline(
							mTempCanvas, mGlowColor, mOutlineColor);
				}
				mStayPressed = false;
				setCellLayoutPressedOrFocusedIcon();
			}

			boolean pressedOrFocusedBackgroundIsNull = (mPressedOrFocusedBackground == null);
			// Notifies the parent only on the change from holding a glow to holding none.
			if (!pressedOrFocusedBackgroundWasNull
					&& pressedOrFocusedBackgroundIsNull) {
				setCellLayoutPressedOrFocusedIcon();
			}
		}

		// The manually drawn background still needs the view's drawable state so its pressed and
		// focused images change.
		Drawable d = mBackground;
		if (d != null && d.isStateful()) {
			d.setState(getDrawableState());
		}
		super.drawableStateChanged();
	}

	@Override
	public void draw(Canvas canvas) {
		
		final int scrollX = getScrollX();
		final int scrollY = getScrollY();

		// Draws the background before TextView content, shifted by the scroll so it stays fixed to
		// the view while the text may scroll.
		final Drawable background = mBackground;
		if (background != null) {
			if (mBackgroundSizeChanged) {
				background.setBounds(0, 0, getWidth(), getHeight());
				mBackgroundSizeChanged = false;
			}

			// ORing both scroll values checks that each is zero with one test, skipping two
			// translations in the common case.
			if ((scrollX | scrollY) == 0) {
				background.draw(canvas);
			} else {
				canvas.translate(scrollX, scrollY);
				background.draw(canvas);
				canvas.translate(-scrollX, -scrollY);
			}
		}
		
		// TextView.draw then calls onDraw, which picks the mode-specific path.
		super.draw(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		switch (mOnDrawType) {
			case ON_DRAW_TYPE_APPDRAWER :

				sharkOnDraw(canvas);
				break;
			case ON_DRAW_TYPE_DOCK :
				dockOnDraw(canvas);
				break;
			case ON_DRAW_TYPE_NORMAL :
			default :
				normalOnDraw(canvas);
				break;

		}

	}

	@Override
	protected boolean onSetAlpha(int alpha) {
		// The alpha is stored for the custom text and shadow drawing, and the superclass result
		// still decides whether the framework applies alpha itself.
		mTextAlpha = alpha;
		return super.onSetAlpha(alpha);
	}

	/**
	 * Reads the glow and outline colors from the current theme, falling back to the bundled
	 * colors; it can be called again to refresh them.
	 */
	public void changeDrawColor() {
		mGlowColor = ThemeFactory.getColor(mContext, 3, R.color.icon_glow_color);
		mOutlineColor = ThemeFactory.getColor(mContext, 3, R.color.icon_outline_color);
	}

	/**
	 * Home screen path: optional shadow and pill, then the stock TextView drawing, then the badge
	 * on top.
	 */
	private void normalOnDraw(Canvas canvas){

		if (isSetShadowLayer) {
			int shadowLargeColor = SHADOW_LARGE_COLOR & (mTextAlpha << 24);
			getPaint().setShadowLayer(SHADOW_LARGE_RADIUS, SHADOW_X_OFFSET, SHADOW_Y_OFFSET, shadowLargeColor);
		}
		
		if (mShouldDrawTextBackground) {
			CharSequence textCharSequence = getText();
			TextPaint paint = getPaint();
			paint.setTextSize(getTextSize());

			int w = (int) paint.measureText(textCharSequence, 0,
					textCharSequence.length());
			int h = (int) getTextSize();
			// Example: a label measuring 60 pixels at text size 14 gives a pill of 76 by 18
			// pixels.
			int total_width = (int) (w
					+ TEXT_BG_CORNER_RADIUS * 2 + 0.5f);
			int total_height = (int) (h
					+ TEXT_BG_PADDING_TOP_BOTTOM * 2 + 0.5f);
			int left = 0;
			int right = 0;

			int full_width = getWidth();
			left = getScrollX();

			// A pill wider than the view is clamped and the label ellipsized to the width minus
			// both corner radii; the result is stored with TextView's CharSequence setText, so
			// mEllipsizeText is not reset.
			if (total_width > full_width) {
				total_width = full_width;
				textCharSequence = TextUtils.ellipsize(textCharSequence, paint, full_width - TEXT_BG_CORNER_RADIUS * 2,  TextUtils.TruncateAt.END);
				setText(textCharSequence);
				right = left + total_width;
			} else if (total_width <= full_width) {
				// Example: a 76 pixel pill in a 100 pixel view starts 12 pixels in from the scroll
				// position.
				int offset_x = (full_width - total_width) / 2;
				left += offset_x;
				right = left + total_width;
			}
			int top = 0;
			if (getLayout() != null) {
				top = getExtendedPaddingTop();
			} else {
				top = getCompoundPaddingTop();
			}
			// The float sum is cast back to int by the compound assignment, moving the top down by
			// 1 pixel.
			top += PADDING_V - TEXT_BG_PADDING_TOP_BOTTOM;

			int bottom = (int) (top + total_height);
			if (mCornerRectF == null) {
				mCornerRectF = new RectF();
				
			}
			mCornerRectF.set(left,top,right,bottom);

			canvas.drawRoundRect(mCornerRectF, TEXT_BG_CORNER_RADIUS,
					TEXT_BG_CORNER_RADIUS, mTextBGPaint);
		}

		// Icon and label are drawn over the pill, so the pill must come first.
		super.onDraw(canvas);

		if(mControlIconType != CONTROL_ICON_TYPE_NONE) {
			int scrollX = getScrollX();
			int scrollY = getScrollY();
			drawControlIcon(canvas, scrollX, scrollY);
		}
	}

	/**
	 * App drawer path, which replaces TextView drawing entirely and draws nothing unless there is
	 * a top drawable and a non-empty label. The icon and its badges are drawn inside the shake
	 * transform, and the label outside it.
	 */
	private void sharkOnDraw(Canvas canvas){
		Drawable d = getCompoundDrawables()[1];
		CharSequence text = getText();

		if (d != null && !TextUtils.isEmpty(text)) {
			int scrollX = getScrollX();
			int scrollY = getScrollY();
			int offsetY = getPaddingTop();
			int full_width = getWidth();
			int full_height = getHeight();

			int textOffsetTop = 0;
			if (getLayout() != null) {
				textOffsetTop = getExtendedPaddingTop();
			} else {
				textOffsetTop = getCompoundPaddingTop();
			}

			// Centering uses the width of the drawable's bounds, the same width it is drawn at.
			int drawableWidth = d.getIntrinsicWidth();
			Rect drawableRect = d.getBounds();
			if (drawableRect != null) {
				drawableWidth = drawableRect.width();
			}

			// This outer save confines the draw filter and the shake transform to the icon and
			// badges, and the restore after the lock badge undoes both before the label.
			canvas.save();

			if (mDrawFilter == null) {
				mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);  
			}
			canvas.setDrawFilter(mDrawFilter);
			
			if (mShakeAnimationController != null) {
				mShakeAnimationController.changeCanvas(canvas, scrollX,
						scrollY, full_width, full_height);
			}

			//Draw Icon
			canvas.save();
			// Example: a 72 pixel wide icon in a 100 pixel view is drawn 14 pixels right of the
			// scroll position.
			canvas.translate(scrollX + ((full_width - drawableWidth) / 2),
					offsetY + scrollY);
			d.draw(canvas);
			canvas.restore();
			// Badges are drawn inside the shake transform so they move with the icon.
			if(mControlIconType != CONTROL_ICON_TYPE_NONE) {
				drawControlIcon(canvas, scrollX, scrollY);
			}

			//Draw LockIcon
			if (mIsLockApp) {
				drawControlLockIcon(canvas, scrollX, scrollY);
			}
			canvas.restore();

			//Draw Text
			if (mTextVisible) {
				boolean isShake = mShakeAnimationController == null ? false : mShakeAnimationController.isShaking();
				// While shaking, an existing label cache is copied instead of laying the text out
				// again; its top sits at the text area top, and the baseline offset is already
				// inside the bitmap.
				if (mTextCacheBitmap != null && isShake ) {
					if (mTextCachePaint == null) {
						mTextCachePaint = new Paint();
					}
					canvas.drawBitmap(mTextCacheBitmap, scrollX, textOffsetTop + scrollY, mTextCachePaint);
				} else {
					
					// The shared TextPaint is set up again each frame because the other paths and
					// TextView may have changed it.
					TextPaint textPaint = getPaint();
					textPaint.setTextSize(getTextSize());
					ColorStateList textColor = getTextColors();
					if (textColor != null) {
						textPaint.setColor(textColor.getDefaultColor());
					}
					

					if (isSetShadowLayer) {
						int shadowLargeColor = SHADOW_LARGE_COLOR & (mTextAlpha << 24);
						textPaint.setShadowLayer(SHADOW_LARGE_RADIUS, SHADOW_X_OFFSET, SHADOW_Y_OFFSET, shadowLargeColor);
					}
					
					// setAlpha must follow setColor, because setColor also replaces the paint's
					// alpha.
					textPaint.setAlpha(mTextAlpha);
					int textWidth = (int) textPaint.measureText(text,0,text.length());
					
					int drawHorizontal = scrollX;
					// Example: an 80 pixel label in a 100 pixel view starts 10 pixels in; a label
					// wider than the view starts at the left and is ellipsized.
					if (textWidth <= full_width) {
						drawHorizontal = drawHorizontal + (full_width - textWidth) / 2;
					} else {
						// The ellipsized label is computed once and kept until setText with a
						// String or setEllipsizeText replaces it.
						if (mEllipsizeText == null) {
							mEllipsizeText = TextUtils.ellipsize(text, textPaint, full_width, TextUtils.TruncateAt.END);		
						}
						text = mEllipsizeText;
					}
					int drawTop = textOffsetTop + mTextTopDrawableOffset;
					

					canvas.drawText(text,0, text.length(),drawHorizontal, drawTop, textPaint);
					
					// On a shaking frame with no cache yet, the label is also drawn into a new
					// bitmap in view-local coordinates, the height below the text area top; later
					// shaking frames copy it.
					if (isShake) {
						mTextCacheBitmap = Bitmap.createBitmap(full_width, full_height - textOffsetTop, Bitmap.Config.ARGB_8888);
						mCanvas = new Canvas(mTextCacheBitmap);
						mCanvas.drawText(text,0, text.length(),drawHorizontal - scrollX, mTextTopDrawableOffset, textPaint);
					}
				}
			}

		}

	}

	/**
	 * Dock path: the top drawable is stretched over the whole view and the badge is drawn on top;
	 * no label is drawn.
	 */
	private void dockOnDraw(Canvas canvas){

		Drawable d = getCompoundDrawables()[1];
		if (d != null) {
			int scrollX = getScrollX();
			int scrollY = getScrollY();
			int full_width = getWidth();
			int full_height = getHeight();

			// This sets the bounds of the drawable that TextView also uses, so it remains
			// view-sized afterwards.
			d.setBounds(0, 0, full_width, full_height);
			canvas.save();
			canvas.translate(scrollX, scrollY);

			d.draw(canvas);
            canvas.restore();

			if(mControlIconType != CONTROL_ICON_TYPE_NONE) {
				drawControlIcon(canvas, scrollX, scrollY);
			}
			
		}
	
	}
	/**
	 * Only the app drawer path draws the lock badge, and no redraw is requested here.
	 */
	public void setLockApp(boolean isLocked) {
		mIsLockApp = isLocked;
	}

	public boolean getLockApp() {
		return mIsLockApp;
	}

	/**
	 * Only stores the count; it neither changes the badge type nor requests a redraw.
	 */
	public void setUnReadCount(int newCount) {
		mNotificationUnreadCount = newCount;
	}
	
	/**
	 * Draws the badge at the icon's top right corner and records its bounds for touch hit-tests.
	 * Example: view width 100, no right padding, side padding 14 and X offset 12 give a right edge
	 * of 98, and a 24 pixel badge then starts at 74. Nothing is drawn when drawing is disabled or
	 * no drawable is loaded.
	 */
	public void drawControlIcon(Canvas canvas, int scrollX, int scrollY) {
		
		    if (mIsControlDraw && mControlDisplayDrawable != null) {
	            // An unread badge with a count of zero is skipped entirely.
	            if (mControlIconType == CONTROL_ICON_TYPE_NOTIFICATION_UNREAD_COUNT && mNotificationUnreadCount == 0) {
	                return;
	            }
	            
	            if (mControlRect == null) {
	                mControlRect = new Rect();
	            }
	            canvas.translate(scrollX, scrollY);
	            mControlRect.top = getPaddingTop() - mControlOffsetY;
	            mControlRect.bottom = mControlRect.top + mControlIconHeight;
	            mControlRect.right = getWidth() - getPaddingRight() - mControlHorizontalPadding + mControlOffsetX;
	            // The unread badge sits lower, at 0.4 of the Y offset (an offset of 10 lifts it 4
	            // pixels), and grows leftward to fit the count.
	            if (mControlIconType == CONTROL_ICON_TYPE_NOTIFICATION_UNREAD_COUNT) {
	                setNotificationUnreadCount();
	                String mUnreadCount = String.valueOf(mNotificationUnreadCount);
	                // The width covers every digit but the last, so a one-digit count keeps a
	                // square badge while 25 adds the width of the 2.
	                int stringLength = (int) mNotificationCountPaint.measureText(mUnreadCount, 0, (mUnreadCount.length() - 1));
	                stringLength = Math.max(stringLength, 0);
	                mControlRect.top = getPaddingTop() - (int)(mControlOffsetY * 0.4);
                    mControlRect.bottom = mControlRect.top + mControlIconHeight;
                    mControlRect.left = mControlRect.right - stringLength - mControlIconWidth;
                    mControlDisplayDrawable.setBounds(mControlRect.left, mControlRect.top, mControlRect.right, mControlRect.bottom);
                    mControlDisplayDrawable.draw(canvas);
                    // The count is centered horizontally by the paint's center alignment and
                    // pushed below the badge's center by half the Y offset.
                    canvas.drawText(String.valueOf(mNotificationUnreadCount), mControlRect.centerX(), mControlRect.centerY() + mControlOffsetY/2, mNotificationCountPaint);
	            } else {
	                mControlRect.left = mControlRect.right - mControlIconWidth;
	                mControlDisplayDrawable.setBounds(mControlRect.left, mControlRect.top, mControlRect.right, mControlRect.bottom);
	                mControlDisplayDrawable.draw(canvas);
	            }
	            // Undoes the scroll translation so later drawing is not shifted.
	            canvas.translate(-scrollX, -scrollY);
		}
	}
	
	/**
	 * Builds a new bold, white, centered, anti-aliased paint whose text size comes from a
	 * dimension resource.
	 */
	private void setNotificationUnreadCount() {
        mNotificationCountPaint = new Paint();
        mNotificationCountPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mNotificationCountPaint.setAntiAlias(true);
        mNotificationCountPaint.setColor(Color.WHITE);
        mNotificationCountPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mNotificationCountPaint.setTextAlign(Paint.Align.CENTER);
        mNotificationCountPaint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.notification_red_point_text_size));
        String mUnreadCount = String.valueOf(mNotificationUnreadCount);
        int stringLength = (int) mNotificationCountPaint.measureText(mUnreadCount, 0, (mUnreadCount.length() - 1));
        Math.max(stringLength, 0);
    }

	/**
	 * Places the lock badge at the icon's bottom right corner. Example: top padding 8 and icon
	 * size 96 put its bottom at 104, so a 24 pixel lock starts at 80.
	 */
	private void drawControlLockIcon(Canvas canvas, int scrollX, int scrollY) {
		if (mControlLockDrawable != null) {

			if (mControlLockRect == null) {
				mControlLockRect = new Rect();
			}

			mControlLockRect.bottom = getPaddingTop() + mFinalRealIcon;

			mControlLockRect.top = mControlLockRect.bottom - mControlLockIconHeight;

			mControlLockRect.right = getWidth() - getPaddingRight() - mControlHorizontalPadding;
			mControlLockRect.left = mControlLockRect.right - mControlLockIconWidth;

			canvas.save();

			canvas.translate(scrollX, scrollY);
			mControlLockDrawable.setBounds(mControlLockRect.left, mControlLockRect.top,
					mControlLockRect.right, mControlLockRect.bottom);
			mControlLockDrawable.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Decides whether the current badge type applies to the tag. NONE and TRUE_NONE give false,
	 * and so does any tag that is not a folder, shortcut or widget. Discard and selected badges
	 * are for shortcuts only, unread always shows, and close is refused for folders and widgets.
	 * Any other type shows on shortcuts that are not system apps, is refused for folders when it
	 * is NEW, and otherwise shows.
	 */
	private boolean checkNeedToDrawControlIcon() {

		boolean isDraw = false;

		if (mControlIconType != CONTROL_ICON_TYPE_NONE&&mControlIconType!=CONTROL_ICON_TYPE_TRUE_NONE) {
			isDraw = true;

			Object tag = getTag();
			if (tag != null && (tag instanceof FolderInfo || tag instanceof ShortcutInfo || tag instanceof GoWidgetProviderInfo)) {

				if (mControlIconType == CONTROL_ICON_TYPE_DISCARD ||mControlIconType == CONTROL_ICON_TYPE_NOTIFICATION_SELECTED) {
					if (tag instanceof ShortcutInfo) {
						isDraw = true;
					} else {
						isDraw = false;
					}

				}else if (mControlIconType == CONTROL_ICON_TYPE_NOTIFICATION_UNREAD_COUNT) {
                    isDraw = true;
                } else if (mControlIconType == CONTROL_ICON_TYPE_CLOSE) {
					if (tag instanceof FolderInfo || tag instanceof GoWidgetProviderInfo) {
						isDraw = false;
					}
				}else {
					if (tag instanceof ShortcutInfo) {
						ShortcutInfo scInfo = (ShortcutInfo) tag;
						isDraw = !scInfo.isSystemApp;
					} else if (tag instanceof FolderInfo && mControlIconType == CONTROL_ICON_TYPE_NEW) {
						isDraw = false;
					} else if (tag instanceof ShortcutInfo) {
						ShortcutInfo scInfo = (ShortcutInfo) tag;
						if (scInfo != null) {
							isDraw = !scInfo.isSystemApp;
						}
					}
				}

			} else {
				isDraw = false;
			}
		}

		return isDraw;
	}

	/**
	 * Loads the drawables and sizes for mControlIconType, and resets the displayed drawable to the
	 * normal one.
	 */
	private void initControlDrawable() {
        Resources res = getContext().getResources();
		mControlNormalDrawable =null;
		mControlLightDrawable = null;
		
		float realRate = (float)SettingScreenInfo.getIconSizeInSetting(getContext())/(float)res.getDimensionPixelSize(R.dimen.app_icon_size);
		// Badge and lock sizes follow the same settings-to-default ratio as in init.
		mControlIconHeight = mControlIconWidth = (int)(res.getDimensionPixelSize(R.dimen.app_control_icon_size) * realRate);
		
		mControlLockIconHeight = mControlLockIconWidth = (int)(res.getDimensionPixelSize(R.dimen.app_running_lock_icon_size) * realRate);

		switch (mControlIconType) {
            case CONTROL_ICON_TYPE_NONE :
                mControlNormalDrawable = null;
                mControlLightDrawable = null;
                break;
            case CONTROL_ICON_TYPE_NEW :
                mControlNormalDrawable = res.getDrawable(R.drawable.appfunc_app_new_install);
                mControlLightDrawable = null;
                break;
            case CONTROL_ICON_TYPE_UNINSTALL :
                // Uninstall and close badges can come from the applied theme, with the bundled
                // images as fallback.
                mControlNormalDrawable = getAppDrawerDrawableById(R.drawable.appfunc_app_uninstall);
                mControlLightDrawable = getAppDrawerDrawableById(R.drawable.appfunc_app_uninstall_light);
                break;
            case CONTROL_ICON_TYPE_CLOSE :
                mControlNormalDrawable = getAppDrawerDrawableById(R.drawable.appfunc_app_close);
                mControlLightDrawable = null;
                break;
            case CONTROL_ICON_TYPE_DISCARD :
                mControlNormalDrawable = res.getDrawable(R.drawable.folder_edit_del);
                mControlLightDrawable = res.getDrawable(R.drawable.folder_edit_del_light);
                // Discard, selected and unread badges use the unscaled folder edit size instead of
                // the ratio-scaled one.
                mControlIconHeight = mControlIconWidth = res.getDimensionPixelSize(R.dimen.app_folder_edit_control_icon_size);
                break;
            case CONTROL_ICON_TYPE_NOTIFICATION_SELECTED :
                mControlNormalDrawable = res.getDrawable(R.drawable.notification_selected);
                mControlLightDrawable = res.getDrawable(R.drawable.notification_selected);
                mControlIconHeight = mControlIconWidth = res.getDimensionPixelSize(R.dimen.app_folder_edit_control_icon_size);
                break;
            case CONTROL_ICON_TYPE_NOTIFICATION_UNREAD_COUNT :
                // No light drawable is set for the unread badge, so pressing it never swaps
                // images.
                mControlNormalDrawable = res.getDrawable(R.drawable.notification_unread_count);
                mControlIconHeight = mControlIconWidth = res.getDimensionPixelSize(R.dimen.app_folder_edit_control_icon_size);
                break;
        }
		mControlDisplayDrawable = mControlNormalDrawable;
	}

	public int getControlIconType() {
		return mControlIconType;
	}

	/**
	 * When NONE is requested for a shortcut, a new app gets the NEW badge and a notified one gets
	 * the unread badge, with notified taking precedence; a user folder with a positive count also
	 * gets the unread badge. Drawables are loaded only when the badge will be drawn, and no redraw
	 * is requested here.
	 */
	public void setControlIconType(int controlIconType) {
		Object tag = getTag();
		if (tag != null && tag instanceof ShortcutInfo) {
		    if (controlIconType == CONTROL_ICON_TYPE_NONE) {
		        ShortcutInfo scInfo = (ShortcutInfo) tag;
	            if (scInfo.isNewApp) {
	                controlIconType = CONTROL_ICON_TYPE_NEW;
	            }
	            if (scInfo.isNotified) {
	                controlIconType = CONTROL_ICON_TYPE_NOTIFICATION_UNREAD_COUNT;
	            }
		    }
		} else if (tag != null && tag instanceof UserFolderInfo) {
		    if (controlIconType == CONTROL_ICON_TYPE_NONE && mNotificationUnreadCount > 0) {
		        controlIconType = CONTROL_ICON_TYPE_NOTIFICATION_UNREAD_COUNT;
		    }
		}
		mControlIconType = controlIconType;
		mIsControlDraw = checkNeedToDrawControlIcon();
		if (mIsControlDraw) {
			initControlDrawable();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registering as the callback lets the background's own animations invalidate this view;
		// detaching clears it again.
		if (mBackground != null)
			mBackground.setCallback(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mBackground != null)
			mBackground.setCallback(null);
	}

	public void update() {

	}

	public ItemInfo getInfo() {
		return null;
	}

	/**
	 * dragInfo must be an ItemInfo, since it is cast and read before any check; drops are accepted
	 * only while visible, for an item other than this view's own tag, with item type 1.
	 */
	public boolean acceptDrop(DragSource source, Object dragInfo) {
		final ItemInfo item = (ItemInfo) dragInfo;
		final int itemType = item.itemType;
		return getVisibility() == VISIBLE && dragInfo != getTag()
				&& itemType == 1;
	}

    public void onDragEnter() {
        final ViewParent parent = getParent();

        // The ring is shown only when the parent is a CellLayout, positioned at this view's cell
        // from its layout params.
        if (parent != null && parent instanceof CellLayout) {
            final CellLayout.LayoutParams lp = (CellLayout.LayoutParams) getLayoutParams();

            final CellLayout layout = (CellLayout) parent;
            mFolderRingAnimator.setCell(lp.cellX, lp.cellY);
            mFolderRingAnimator.setViewGroup(layout);
            mFolderRingAnimator.animateToAcceptState();
            layout.showFolderAccept(mFolderRingAnimator);
        }
    }

    public void onDragExit() {
        mFolderRingAnimator.animateToNaturalState();
    }

	/**
	 * Turns a shortcut dropped on this shortcut into a new folder. The target view is removed,
	 * both items are deleted from the screen model, and the folder is added at the target's screen
	 * index and cell. Both items are then placed in it at position -1, and the launcher adds the
	 * folder view. dragInfo must be a ShortcutInfo. The result is true only when the model was
	 * available.
	 */
	public boolean onDrop(final DragSource source, Object dragInfo,
			ILauncher launcher) {
		boolean isAccetp = false;
		if (dragInfo != null) {
			final Object self = getTag();
			if (self instanceof ShortcutInfo && null != launcher) {
				isAccetp = false;
				ShortcutInfo drogInfo = (ShortcutInfo) dragInfo;
				final ShortcutInfo appInfo = (ShortcutInfo) self;

				// Remove from CellLayout
				final ViewParent vp = getParent();
				if (vp != null && vp instanceof CellLayout) {
					((CellLayout) vp).removeViewInLayout(this);
					final IScreenModel model = LauncherApplication.getDataOperator().getScreenModel();
					if (model != null) {
						final UserFolderInfo folderInfo = new UserFolderInfo();
						folderInfo.title = getResources().getText(R.string.folder_name);
						model.deleteItem(drogInfo);
						model.deleteItem(appInfo);
						model.addItem(folderInfo, appInfo.index, appInfo.cellX, appInfo.cellY);
						folderInfo.add(appInfo);
						folderInfo.add(drogInfo);

						model.addItemInFolder(appInfo, folderInfo.id, -1);
						model.addItemInFolder(drogInfo, folderInfo.id, -1);

						launcher.addViewInWorkspace(folderInfo, folderInfo.index);
						isAccetp = true;
					}
				}
			}
		}
		return isAccetp;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Example: a 100 pixel wide view with a 72 pixel icon gives a side padding of 14.
		Drawable d = getCompoundDrawables()[1];
		if (d != null) {
			final int textTotalWidth = right - left;
			int drawableTotalWidth = d.getIntrinsicWidth();
			mControlHorizontalPadding = (textTotalWidth - drawableTotalWidth) / 2;
		}
	}

	/**
	 * Updates the pressed state and builds or clears the glowing outline bitmap
	 * through {@link #visualizePressed(boolean)}.
	 * @param pressed true pressed, false non-pressed.
	 */
	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		visualizePressed(pressed);
	}

	/**
	 * Pressing reuses an existing glow bitmap, so a held press keeps its outline, and tells the
	 * parent only when the view is pressed or clickable; releasing always drops the glow and tells
	 * the parent.
	 */
	private void visualizePressed(boolean pressed) {
		if (pressed) {
			if (mPressedOrFocusedBackground == null) {
				mPressedOrFocusedBackground = createGlowingOutline(mTempCanvas, mGlowColor, mOutlineColor);
			}
			// Inform the parent so that the pressed outline is drawn
			if (isPressed() || isClickable()) {
				mDidInvalidateForPressedState = true;
				setCellLayoutPressedOrFocusedIcon();
			} else {
				mDidInvalidateForPressedState = false;
			}
		} else {
			mPressedOrFocusedBackground = null;
			setCellLayoutPressedOrFocusedIcon();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean bFlag = true;
		float x = event.getX(), y = event.getY();

		// Touches inside the badge go to the badge listener first; it always returns true, so they
		// never reach the pressed state or click handling.
		if (mControlIconType != CONTROL_ICON_TYPE_NONE && mIsControlDraw && mControlRect != null) {
			if (mControlRect.contains((int) x, (int) y)) {
				if (mControlIconTouchListener == null) {
					mControlIconTouchListener = new ControlIconOnTouchListener();
				}
				if (mControlIconTouchListener.onTouch(this, event)) {
					return bFlag;
				}
			}
		}
		
		// The glow is built on ACTION_DOWN before TextView handles the event, so the parent
		// already has it when the press shows.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				visualizePressed(true);
				break;
			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL : {
				visualizePressed(false);
				break;
			}
		}
		bFlag = super.onTouchEvent(event);
		return bFlag;
	}

	public void setControlIconEventHandler(ControlIconEventHandler controlIconEventHandler) {
		mControlIconEventHandler = controlIconEventHandler;
	}

	/**
	 * ACTION_DOWN shows the light drawable, and any other action restores the normal one; only
	 * ACTION_UP triggers the handler, chosen by badge type and tag. The new, selected and unread
	 * badges trigger nothing but still consume the touch.
	 */
	private class ControlIconOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				if (mControlNormalDrawable != null && mControlLightDrawable != null) {
					mControlDisplayDrawable = mControlLightDrawable;
					invalidate();
				}
			} else {
				if (mControlNormalDrawable != null && mControlLightDrawable != null) {
					mControlDisplayDrawable = mControlNormalDrawable;
					invalidate();
				}
				if (action == MotionEvent.ACTION_UP) {
					final Object tag = v.getTag();
					if (tag != null) {
						switch (mControlIconType) {
							case CONTROL_ICON_TYPE_UNINSTALL :
								if (tag instanceof ShortcutInfo) {
									ShortcutInfo shortcutInfo = (ShortcutInfo) tag;
									if (shortcutInfo != null && shortcutInfo.componentName != null
											&& mControlIconEventHandler != null) {
										mControlIconEventHandler.uninstallApp(shortcutInfo);
									}
								} else if (tag instanceof FolderInfo) {
									if (mControlIconEventHandler != null) {
										// A folder tag means this view is a FolderIcon, so the
										// cast relies on that pairing.
										mControlIconEventHandler.deleteFolder((FolderIcon) v);
									}
								} else if (tag instanceof GoWidgetProviderInfo) {
									if (mControlIconEventHandler != null) {
										mControlIconEventHandler.uninstallGoWidget((GoWidgetProviderInfo)tag);
									}
								}
								break;
							case CONTROL_ICON_TYPE_CLOSE :
								if (tag instanceof ShortcutInfo) {
									ShortcutInfo shortcutInfo = (ShortcutInfo) tag;
									// A pid of -1 means there is no process to stop, so nothing is
									// sent.
									if (shortcutInfo != null && shortcutInfo.pid != -1
											&& mControlIconEventHandler != null) {
										mControlIconEventHandler.killProcess(shortcutInfo.pid);
									}
								}
								break;
							case CONTROL_ICON_TYPE_DISCARD :
								if (tag instanceof ShortcutInfo) {
									ShortcutInfo sc = (ShortcutInfo) tag;
									if (sc != null && mControlIconEventHandler != null && v instanceof AppIcon) {
										mControlIconEventHandler.folderDiscardIcon((AppIcon) v);
									}
								}
								break;
						}
					}
				}
			}
			return true;
		}
	}

	/**
	 * Builds the highlight bitmap, padded by the largest blur radius so the glow is not cut off.
	 * Example: a 100 by 120 view with padding 12 gives a 112 by 132 bitmap with the content
	 * shifted 6 pixels. An out-of-memory error or any exception yields null, which callers treat
	 * as no highlight.
	 */
	private Bitmap createGlowingOutline(Canvas canvas, int outlineColor, int glowColor) {
		final int padding = HolographicOutlineHelper.MAX_OUTER_BLUR_RADIUS;
		Bitmap bitmap = null;
		try {
			// 在创建Bitmap时，需要留出模糊半径的Padding
			bitmap = Bitmap.createBitmap(getWidth() + padding, getHeight() + padding, Bitmap.Config.ARGB_8888);
			canvas.setBitmap(bitmap);
			drawWithPadding(canvas, padding);
			HolographicOutlineHelper helper = LauncherApplication.getOutlineHelper();
			helper.applyExtraThickExpensiveOutlineWithBlur(bitmap, canvas, glowColor,
					outlineColor);
		} catch (OutOfMemoryError e) {
			bitmap = null;
		} catch (Exception e) {
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Renders this view into the given canvas through draw(), clipped so only the icon above the
	 * label is captured and shifted by half the padding on each side.
	 */
	private void drawWithPadding(Canvas destCanvas, int padding) {
		final Rect clipRect = mTempRect;
		getDrawingRect(clipRect);

		// Adjust the clip rect so that it ends above the text
		// and only the icon gets drawn
		int top = 0;
		if (getLayout() != null) {
			top = getExtendedPaddingTop();
		} else {
			top = getCompoundPaddingTop();
		}
		// The clip ends PADDING_V above the label's first line, leaving the label out of the
		// outline.
		clipRect.bottom = top - (int) PADDING_V + getLayout().getLineTop(0);
		destCanvas.save();
		destCanvas.translate(-getScrollX()+padding/2, -getScrollY()+padding/2);
		// REPLACE drops any clip the canvas already had, so only this rectangle applies.
		destCanvas.clipRect(clipRect, Region.Op.REPLACE);
		draw(destCanvas);
		destCanvas.restore();
	}

	/**
	 * Keeps the icon in the pressed state. Once the flag is reset, the
	 * held pressed bitmap is dropped.
	 */
	public void setStayPressed(boolean stayPressed) {
		mStayPressed = stayPressed;
		if (!stayPressed) {
			mPressedOrFocusedBackground = null;
		}
		setCellLayoutPressedOrFocusedIcon();
	}

	/**
	 * Tells the parent which icon is pressed or focused, or null when this
	 * view holds no glow bitmap.
	 */
	void setCellLayoutPressedOrFocusedIcon() {
		if (getParent() instanceof DrawSelectedListener) {
			DrawSelectedListener parent = (DrawSelectedListener) getParent();
			if (parent != null) {
				parent.setPressedOrFocusedIcon((mPressedOrFocusedBackground != null) ? this : null);
			}
		}
	}

	/**
	 * Removes the held pressed/focused glow Bitmap and informs the parent.
	 */
	public void clearPressedOrFocusedBackground() {
		mPressedOrFocusedBackground = null;
		setCellLayoutPressedOrFocusedIcon();
	}

	/**
	 * Returns the bitmap for the outline of the pressed/focused glow.
	 */
	public Bitmap getPressedOrFocusedBackground() {
		return mPressedOrFocusedBackground;
	}

	/**
	 * Returns the bitmap padding for the outline of the pressed/focused glow.
	 */
	public int getPressedOrFocusedBackgroundPadding() {
		// Half the blur radius, because drawWithPadding shifts the content by that much inside the
		// bitmap.
		return HolographicOutlineHelper.MAX_OUTER_BLUR_RADIUS / 2;
	}

	public int getOnDrawType() {
		return mOnDrawType;
	}

	public void setOnDrawType(int onDrawType) {
		mOnDrawType = onDrawType;
	}

	public ShakeAnimationController createShakeAnimationController() {

		// Replaces any existing controller with a new one bound to this view.
		mShakeAnimationController = new ShakeAnimationController(this);
		return mShakeAnimationController;

	}

	public ShakeAnimationController getShakeAnimationController() {
		return mShakeAnimationController;
	}
	public void setShakeAnimationController(ShakeAnimationController machanic) {
		mShakeAnimationController = machanic;
	}

	public void setTextBackgroudVisible(boolean visible) {
		// Only stores the flag; normalOnDraw reads it on the next draw.
		mShouldDrawTextBackground = visible;
	}

	/**
	 * This String overload also clears the cached ellipsized label so the app drawer path computes
	 * it again; calls made with a CharSequence go to TextView and keep the cache.
	 */
	public void setText(String str) {
		mEllipsizeText = null;
		super.setText(str);
	}

	public void setTextVisibility(boolean isHide) {
		// The argument means hide, so true turns the label off.
		mTextVisible = !isHide;
	}

	public CharSequence getEllipsizeText() {
		return mEllipsizeText;
	}

	public void setEllipsizeText(CharSequence ellipsize) {
		mEllipsizeText = ellipsize;
	}

	/**
	 * Recycles and drops the shaking label cache, so the next shaking frame renders a fresh one.
	 */
	public void cleanTextCacheData() {
		if (mTextCacheBitmap != null) {
			if (mTextCacheBitmap.isRecycled() == false) {
				mTextCacheBitmap.recycle();
			}
			mTextCacheBitmap = null;
			mCanvas = null;
			mTextCachePaint = null;
		}
	}
	
	@Override
    public void onBCChange(int msgId, int param, Object object1, Object object2) {
        // Message 43 sets the bitmap in object1 as the top icon. Message 44 with param 1 stores
        // the Integer count in object1 and shows the unread badge if no badge is set; with param 0
        // it clears the count and requests NONE, which setControlIconType may still turn into the
        // new-install badge. Other messages and params are ignored.
        switch (msgId) {
            case 43 :

                final Bitmap image = (Bitmap) object1;
                if (image != null) {

                    FastBitmapDrawable fastBitmapDrawable = new FastBitmapDrawable(image);
                    setCompoundDrawablesWithIntrinsicBounds(null, fastBitmapDrawable, null, null);

                    invalidate();
                }

                break;
            case 44 :
                if (param == 1) {
                    mNotificationUnreadCount = (Integer)object1;
                    if (getControlIconType() == CONTROL_ICON_TYPE_NONE) {
                        setControlIconType(CONTROL_ICON_TYPE_NOTIFICATION_UNREAD_COUNT);
                    }
                    invalidate();
                } else if (param == 0) {
                    mNotificationUnreadCount = 0;
                    setControlIconType(CONTROL_ICON_TYPE_NONE);
                    invalidate();
                }
                break;
            default :
                break;
        }
    }
	
	/**
	 * When a theme is applied, the close and uninstall images are looked up by the names the theme
	 * bean gives; any other id, a missing bean or a failed lookup falls back to the bundled
	 * drawable.
	 */
	private Drawable getAppDrawerDrawableById(int iResId) {
		Drawable newDrawable = null;
		boolean isApply = ThemeManager.getInstance(mContext).isApplyTheme();
		if (isApply) {
			AppDrawerThemeBean appDrawerBean = (AppDrawerThemeBean) ThemeManager.getInstance(mContext).getThemeBean(8);
			ImageExplorer imageExplorer = ImageExplorer.getInstance(mContext);
			if (null != appDrawerBean) {
				switch (iResId) {
					case R.drawable.appfunc_app_close :
						String APPFUNC_APP_CLOSE = appDrawerBean.getAppfuncAppCloseString();
						newDrawable = imageExplorer.getDrawable(APPFUNC_APP_CLOSE);
						break;
					case R.drawable.appfunc_app_uninstall :
						String APPFUNC_APP_UNINSTALL = appDrawerBean.getAppfuncAppUninstallString();
						newDrawable = imageExplorer.getDrawable(APPFUNC_APP_UNINSTALL);
						break;
					case R.drawable.appfunc_app_uninstall_light :
						String APPFUNC_APP_UNINSTALL_LIGHT = appDrawerBean
								.getAppfuncAppUninstallLightString();
						newDrawable = imageExplorer.getDrawable(APPFUNC_APP_UNINSTALL_LIGHT);
						break;
					default :
						break;

				}
			}
		}
		if (newDrawable == null) {
			newDrawable = mContext.getResources().getDrawable(iResId);
		}
		return newDrawable;

	}
}
