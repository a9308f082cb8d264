/*
 * Shows a paged grid of one GoWidget's styles below that widget's app-drawer icon, lets the user
 * long-press a style to drag it, and then adds the chosen style to a screen. A host must call
 * setDragController and setPositionRect before setGoWidgetIcon. setPositionRect works out how many
 * rows and columns fit under the icon and where the arrow sits. setGoWidgetIcon uses those counts
 * to build the pages and the panel height that getLayoutParams returns. onLongClick starts the
 * drag and keeps the pressed style icon in mClickView, which addGoWidget later reads together with
 * the drop cell and screen.
 */
package com.go.launcherpad.appdrawer;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.go.component.CellLayout;
import com.go.component.ScreenIndicator;
import com.go.framework.LauncherApplication;
import com.go.graphics.scroller.ScreenScrollerListener;
import com.go.graphics.scroller.ScrollerViewGroup;
import com.go.graphics.scroller.SimpleScreenScrollerListener;
import com.go.launcherpad.IMessageId;
import com.go.launcherpad.IViewId;
import com.go.launcherpad.R;
import com.go.launcherpad.drag.DragController;
import com.go.launcherpad.drag.DragSource;
import com.go.launcherpad.drag.DropAnimationInfo;
import com.go.launcherpad.gowidget.GoWidgetDetailIcon;
import com.go.launcherpad.gowidget.GoWidgetHelper;
import com.go.launcherpad.gowidget.GoWidgetIcon;
import com.go.launcherpad.gowidget.GoWidgetProviderInfo;
import com.go.launcherpad.gowidget.IGoWidgetModel;
import com.go.launcherpad.gowidget.InnerWidgetInfo;
import com.go.launcherpad.gowidget.WidgetParseInfo;
import com.go.launcherpad.pref.LauncherPref;
import com.go.launcherpad.pref.SettingScreenInfo;
import com.go.utils.DrawUtils;

import java.util.ArrayList;

public class GoWidgetStylePanel
    extends RelativeLayout
    implements DragSource, View.OnLongClickListener {

    private GoWidgetHelper mGoWidgetHelper = null; //GoWidget工具

    private GoWidgetStylePanelConfig mGoWidgetStylePanelConfig = null; //GoWidget详情面板配置类实例

    private GoWidgetProviderInfo mWidgetProviderInfo; //当前GoWidget的ProviderInfo

    private ArrayList<WidgetParseInfo> mWidgetParseInfos = null; //当前GoWidget的所有的style对应的value集合
        
    private DragController mDragController; //拖拽控制器

    private ImageView mInforImageView = null; //信息栏上的图片（GoWidget的图片）

    private TextView mInforTextView = null; //信息栏上的文本

    private ScreenIndicator mIndicator = null; //屏幕指示器

    private ScrollerViewGroup mScrollerViewGroup = null;//store the view of GoWidgetStylePage

    private ImageView mTopArrow = null; // 安装视图顶部的Arrow

    /**
     * Written by onLongClick and read by addGoWidget, so it links the drag to the later add; it
     * keeps the last pressed icon until the next long press.
     */
    private View mClickView; //被点击的GoWidgetDetailIcon实例

    private GoWidgetIcon mGoWidgetIcon = null; //当前GoWidget对象

    private Rect mBgPaddingRect = null; //安装视图背景padding的数据，Rect(left,top,right,bottom)

    private Rect mWidgetIconRect = null; //GoWidgetIcon对应的Rect的数据，Rect(left,top,right,bottom)

    private Rect mFrameRect = null; //框架区域对应的Rect

    /**
     * Space left between the icon's bottom edge and the frame's bottom edge, less the page bottom
     * padding; calculatePositionData derives the row count from it.
     */
    private int mLimitHeight = 0; //Style安装视图的限制高度
    
    /**
     * Computed in initViewByData from the row count actually used; getLayoutParams returns it as
     * the panel height, so it is zero until a widget icon has been set.
     */
    private int mRealHeight = 0; //Style安装视图实际的高度

    /**
     * Written only by calculatePositionData and read by initViewByData, so setPositionRect must
     * run before setGoWidgetIcon for these counts to be non-zero.
     */
    private int mCanDisplayRow = 0; //当前在显示区域中能显示的行数

    private int mCanDisplayColumn = 0; //当前在显示区域中能显示的列数 

    /**
     * Read once from resources in init and subtracted in calculatePositionData so the panel stops
     * above the app drawer's bottom padding.
     */
    private int mAppdrawerPageBottomPadding = 0;

    private ScreenScrollerListener mScreenScrollerListener = null; //滑动监听
    
    /**
     * Receives the add-widget message when the chosen style has no config activity; if it is null,
     * that branch of addGoWidget sends nothing.
     */
    private StylePanelListener mListener;
    
    /**
     * Callback through which addGoWidget hands the Bundle describing the new widget to the host.
     */
    public interface StylePanelListener {
		void fireMessage(int featureId, Object sender, int what, int arg, Object... args);
	}

    /**
     * 构造函数
     * @param context
     */
    public GoWidgetStylePanel(Context context) {
        super(context);
        init(context);
    }

    /**
     * 构造函数 
     * @param context
     * @param attrs
     */
    public GoWidgetStylePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 构造函数 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public GoWidgetStylePanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        // Runs from every constructor, so the dimension values exist before inflation finishes and
        // before any layout math reads them.
        mGoWidgetHelper = LauncherApplication.getGoWidgetHelper();
        mGoWidgetStylePanelConfig = new GoWidgetStylePanelConfig();
        mGoWidgetStylePanelConfig.loadConfigData(context);
        mAppdrawerPageBottomPadding = (int) getContext().getResources().getDimension(R.dimen.appdrawer_page_bottom_padding);
        // The listener is built here so that onFinishInflate, which runs after construction, can
        // attach it to the scroller.
        initScrollerListener();
    }

    /**
     * 初始化滚动的监听
     */
    private void initScrollerListener() {
        mScreenScrollerListener = new SimpleScreenScrollerListener() {
            @Override
            public void onScreenChanged(int newScreen, int oldScreen) {
                // Keeps the page indicator in step with the scroller; the check guards against the
                // indicator lookup in onFinishInflate returning null.
                if (mIndicator != null) {
                    mIndicator.setCurrent(newScreen);
                }
            }
        };
    }

    /**
     * 当该GoWideStlePanel被全部加载完化之后被调用
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mInforImageView = (ImageView) findViewById(R.id.goWidgetStyleInforImageView);
        mInforTextView = (TextView) findViewById(R.id.goWidgetStyleInforTextView);
        mIndicator = (ScreenIndicator) findViewById(R.id.goWidgetStyleIndicator);
        mScrollerViewGroup = (ScrollerViewGroup) findViewById(R.id.goWidgetStyleScrollerViewGroup);
        mScrollerViewGroup.setScreenScrollerListener(mScreenScrollerListener);
        mTopArrow = (ImageView) findViewById(R.id.goWidgetStyleTopArrow);

        // This rect is never null after this point, and it stays all zero when the panel layout or
        // its background is missing; the height and width math reads it without checks, so
        // inflation must finish first.
        mBgPaddingRect = new Rect();
        LinearLayout panelLayout = (LinearLayout) findViewById(R.id.panel);
        if (panelLayout != null) {
            Drawable bgDrawable = panelLayout.getBackground();
            if (bgDrawable != null) {
                // Copies the background drawable's own padding, for example a nine-patch's content
                // insets, so the grid is sized inside that border.
                bgDrawable.getPadding(mBgPaddingRect);
            }
        }
    }

    public FrameLayout.LayoutParams getLayoutParams(Rect widgetIconRect) {
        /* rect的数据
         * 
         * 
         * 
         *  ______________________________________
         *  |                                    |
         *  |     rect.left         rect.right   |
         *  |     rect.top                       |
         *  |                                    |
         *  |                                    |
         *  |    rect.bottom                     |
         *  |____________________________________|
         */
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mRealHeight,
                Gravity.LEFT | Gravity.TOP);
        layoutParams.leftMargin = 0;
        // Places the panel directly under the widget icon at full width. Its height is
        // mRealHeight, so initViewByData must have run for the height to be set.
        layoutParams.topMargin = widgetIconRect.bottom;
        return layoutParams;
    }

    /**
     * 显示
     */
    public void show() {
        this.setVisibility(VISIBLE);
    }

    /**
     * 隐藏
     */
    public void hide() {
        this.setVisibility(GONE);
    }

    public GoWidgetIcon getGoWidgetIcon() {
        return mGoWidgetIcon;
    }

    /**
     * 设置GoWidget对应的图标实例
     * @param goWidgetIcon         GoWidget对应的图标实例
     */
    public void setGoWidgetIcon(GoWidgetIcon goWidgetIcon) {
        mGoWidgetIcon = goWidgetIcon;
        // A null icon is only stored; the info bar and pages keep whatever they showed before.
        if (mGoWidgetIcon != null && mGoWidgetHelper != null) {
            mWidgetProviderInfo = mGoWidgetIcon.getGoWidgetProviderInfo();
            mWidgetParseInfos = mGoWidgetHelper.getWidgetAllStyle(goWidgetIcon);
            initViewByData();
        }
    }

    /**
     * 根据显示数据初始化View
     */
    private void initViewByData() {
        //初始化信息栏的数据
        if (mInforTextView != null && mInforImageView != null && mGoWidgetIcon != null) {
            mInforTextView.setText(mGoWidgetIcon.getName()+":");
            mInforImageView.setImageDrawable(mGoWidgetIcon.getIcon());
        }

        //添加安装视图
        if (mWidgetParseInfos != null && mGoWidgetStylePanelConfig != null
                && mScrollerViewGroup != null) {
            // Clears old pages so that showing another widget replaces the grid instead of adding
            // to it.
            mScrollerViewGroup.removeAllViews();
            int goWidgetStyleCount = mWidgetParseInfos.size();

            int realRowCount = 0;
            // Ceiling division of styles by columns: 10 styles in 4 columns gives 10/4 = 2, and
            // the remainder 2 raises it to 3 rows. When no column fits, realRowCount stays 0 and
            // the division is skipped.
            if(mCanDisplayColumn != 0){
                realRowCount = goWidgetStyleCount / mCanDisplayColumn;
                realRowCount = (goWidgetStyleCount % mCanDisplayColumn != 0) ? (realRowCount+1):realRowCount;
            }            

            int pageCount = 0;
            int realRow = 0;
            // If every row fits, one page holds them all at their real count. Otherwise each page
            // is filled to mCanDisplayRow rows: 3 rows with 2 fitting gives 3/2 = 1 plus 1 for the
            // remainder, so 2 pages.
            if (mCanDisplayRow >= realRowCount) {
                realRow = realRowCount;
                pageCount = 1;
            } else {
                realRow = mCanDisplayRow;
                if (mCanDisplayRow != 0) {
                    pageCount = realRowCount / mCanDisplayRow;
                    pageCount = (realRowCount % mCanDisplayRow != 0) ? (pageCount + 1) : pageCount;
                } else {
                    pageCount = 0;
                }
            }

            // The shared config carries the row and column counts to each GoWidgetStylePage built
            // below.
            mGoWidgetStylePanelConfig.row = realRow;
            mGoWidgetStylePanelConfig.column = mCanDisplayColumn;
            
            // The same terms calculatePositionData subtracts, rebuilt from the rows actually used,
            // so a short list gives a shorter panel than the space available; n rows need n item
            // heights plus n-1 gaps.
            mRealHeight = (int) (mBgPaddingRect.top
                    + mBgPaddingRect.bottom
                    + mGoWidgetStylePanelConfig.titleMarginTop + mGoWidgetStylePanelConfig.titleHeight
                    + mGoWidgetStylePanelConfig.contentPaddingTop
                    + mGoWidgetStylePanelConfig.contentPaddingBottom
                    + realRow * mGoWidgetStylePanelConfig.itemHeight + (realRow - 1) * mGoWidgetStylePanelConfig.vdistance);

            Context context = getContext();
            // Slots per page. With 2 rows and 4 columns that is 8, so page 0 takes styles 0 to 7
            // and page 1 takes styles 8 to 9, the inner bound stopping at the list end.
            int itemPageCount = realRow * mCanDisplayColumn;
            for (int i = 0; i < pageCount; i++) {
                GoWidgetStylePage goWidgetStylePage = new GoWidgetStylePage(context);
                goWidgetStylePage.setGoWidgetStylePanelConfig(mGoWidgetStylePanelConfig);
                int startInex = i * itemPageCount;
                int endIndex = (i + 1) * itemPageCount;
                for (int j = startInex; j < endIndex && j < goWidgetStyleCount; j++) {
                    WidgetParseInfo wpi = mWidgetParseInfos.get(j);
                    // Null entries are skipped, so a page can hold fewer icons than its slots and
                    // later styles are not shifted back.
                    if (wpi != null) {
                        GoWidgetDetailIcon goWidgetDetailIcon = GoWidgetDetailIcon.fromXml(R.layout.gowidget_detail_boxed, context,
                                null, wpi);
                        // Every style icon reports long presses to this panel, which is why
                        // onLongClick can cast its view to GoWidgetDetailIcon.
                        goWidgetDetailIcon.setOnLongClickListener(this);
                        goWidgetStylePage.addView(goWidgetDetailIcon);
                    }
                }
                mScrollerViewGroup.addView(goWidgetStylePage);
            }
            mScrollerViewGroup.setScreenCount(pageCount);
            // Jumps without animation to the first page and resets the indicator, so a panel
            // reused for another widget always opens on page 0.
            mScrollerViewGroup.gotoViewByIndex(0, 0, false);
            if (mIndicator != null) {
                mIndicator.setTotal(pageCount);
                mIndicator.setCurrent(0);
            }
        }
    }

    /**
     * 设置位置的数据
     * @param widgetIconRect       当前选项对应的图标的位置的Rect的数据
     * @param frameRect            Launcher的布局的frameRect
     */
    public void setPositionRect(Rect widgetIconRect, Rect frameRect) {
        mWidgetIconRect = widgetIconRect;
        mFrameRect = frameRect;
        calculatePositionData();
    }

    /**
     * 根据mWidgetIconRect和mFrameRect计算位置的数据,此处计算位置相关的数据，例如计算当前WidgetStylePanel中可
     * 以存放多少行和列，以及计算topArrow的位置
     */
    private void calculatePositionData() {
        if (mWidgetIconRect != null && mFrameRect != null) {

            // Vertical room below the icon. For example, a frame bottom of 1000, an icon bottom of
            // 400 and a bottom padding of 40 give 560.
            mLimitHeight = mFrameRect.bottom - mWidgetIconRect.bottom - mAppdrawerPageBottomPadding;

            int goWidgetPannelTotalHeight = (int) (mLimitHeight
                    - mBgPaddingRect.top
                    - mBgPaddingRect.bottom
                    - mGoWidgetStylePanelConfig.titleMarginTop
                    - mGoWidgetStylePanelConfig.titleHeight);

            // Rows that fit: n items need n*itemHeight + (n-1)*vdistance, so adding one vdistance
            // and dividing by itemHeight + vdistance counts them. For example, 300 of content
            // height with items of 90 and gaps of 15 gives (300+15)/105 = 3, and 3*90 + 2*15 =
            // 300.
            mCanDisplayRow = (int) ((goWidgetPannelTotalHeight
                    - mGoWidgetStylePanelConfig.contentPaddingTop
                    - mGoWidgetStylePanelConfig.contentPaddingBottom  + mGoWidgetStylePanelConfig.vdistance)
                    / (mGoWidgetStylePanelConfig.itemHeight + mGoWidgetStylePanelConfig.vdistance));

            int goWidgetPannelTotalWidth = (int) (mFrameRect.width()
                    - mBgPaddingRect.left
                    - mBgPaddingRect.right
                    - mGoWidgetStylePanelConfig.contentMarginRight
                    - mGoWidgetStylePanelConfig.contentMarginLeft);
            // Columns use the same gap trick over the full frame width: 700 wide with items of 100
            // and gaps of 20 gives (700+20)/120 = 6, which fills 6*100 + 5*20 = 700 exactly.
            mCanDisplayColumn = (int) ((goWidgetPannelTotalWidth + mGoWidgetStylePanelConfig.hdistance) / (mGoWidgetStylePanelConfig.itemWidth + mGoWidgetStylePanelConfig.hdistance));

            LayoutParams layoutParams = (LayoutParams) mTopArrow.getLayoutParams();
            // Centres the arrow on the icon: an icon centre at x=300 and an arrow 24 wide give a
            // left margin of 288. It uses mTopArrow, so onFinishInflate must have run.
            layoutParams.leftMargin = (int) (mWidgetIconRect.centerX() - (mGoWidgetStylePanelConfig.arrowWidth / 2));
        }
    }

    /**
     * 消费掉touch事件，防止其传递到WorkSpace中
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true for every event keeps touches on empty parts of the panel from reaching
        // views behind it.
        return true;
    }

    @Override
    public boolean onLongClick(View v) {
        boolean handleLongClick = true; //不允许拖拽GoWidget
        LauncherPref settings = LauncherApplication.getSettings();
        SettingScreenInfo settingsInfo = SettingScreenInfo.getInstance(settings);
        // While the screen is locked, the method only asks the main view to show the lock toast
        // and consumes the press, so no drag starts.
        if (settingsInfo.isLockScreen()) {
            LauncherApplication.sendMessage(IViewId.MAIN, this, IMessageId.LAUNCHER_LOCK_SCREEN_TOAST, 0);
            return handleLongClick;
        }

        // The view is remembered even if no drag starts below, so a later addGoWidget acts on this
        // icon.
        mClickView = v;
        GoWidgetDetailIcon goWidgetDetailIcon = (GoWidgetDetailIcon) v;
        if (mWidgetProviderInfo != null) {
            Object o = goWidgetDetailIcon.getTag();
            if (o != null && o instanceof WidgetParseInfo) {
                WidgetParseInfo wpi = (WidgetParseInfo) o;
                Context context = getContext();

                // Converts the style's minimum size and default column and row into cell spans;
                // cls[0] is the horizontal span and cls[1] the vertical span.
                int[] cls = CellLayout.rectToCellForGoWidget(wpi.minWidth, wpi.minHeight, context,
                        wpi.col, wpi.row);
                GoWidgetDetailIcon.GoWidgetDragInfo gwdi = goWidgetDetailIcon.new GoWidgetDragInfo();
                gwdi.spanX = cls[0];
                gwdi.spanY = cls[1];

                // Marks the app drawer as the drag's origin inside the drag info.
                gwdi.parentId = R.id.appdrawer;
                // Drags the icon's widget view with this panel as the DragSource, so the drag
                // controller must have been set through setDragController before any long press.
                mDragController.startDrag(goWidgetDetailIcon.getWidgetView(), this, gwdi, 0);
            }
        }
        // Past the lock check, the press is reported as not consumed, whether or not a drag was
        // started.
        handleLongClick = false;
        return handleLongClick;
    }

    @Override
    public void setDragController(DragController dragger) {
        // Must be called before the first long press, because onLongClick calls startDrag on this
        // controller.
        mDragController = dragger;
    }

    /**
     * Drop掉之后的回调
     * 
     * @param target     目标拖拽区域
     * @param dragInfo   拖拽的信息  
     * @param result     结果
     * @param animationInfo 动画信息（主要用于drag image到原位置附近），@see DragController#startDrag
     */
    public void onDropCompleted(View target, Object dragInfo, boolean result,
            DropAnimationInfo animationInfo) {
    }

    /**
     * setGoWidgetStylePannelListener
     * @param listener
     */
    public void setPanelListener(StylePanelListener listener) {
        mListener = listener;
    }

    /**
     * 添加选定的GoWidget
     * @param cellXY
     * @param screen
     */
    public void addGoWidget(int[] cellXY, int screen) {
        // Acts on the style chosen by the last long press; the target cell and screen come from
        // the caller.
        if (mClickView != null && mClickView instanceof GoWidgetDetailIcon) {
            GoWidgetDetailIcon goWidgetDetailIcon = (GoWidgetDetailIcon) mClickView;
            if (mWidgetProviderInfo != null) {
                Object o = goWidgetDetailIcon.getTag();
                if (o != null && o instanceof WidgetParseInfo) {
                    IGoWidgetModel goWidgetModel = LauncherApplication.getDataOperator().getGoWidgetModel();
                    WidgetParseInfo wpi = (WidgetParseInfo) o;
                    AppWidgetProviderInfo appWidgetProviderInfo = mWidgetProviderInfo.mProvider;
                    String packageName = appWidgetProviderInfo.provider.getPackageName();

                    //将Dip尺寸转换成像素数据存储到Provider中
                    appWidgetProviderInfo.minHeight = DrawUtils.dip2px(wpi.minHeight);
                    // Style sizes are in dip and are written as pixels into mWidgetProviderInfo's
                    // AppWidgetProviderInfo itself, so the values stay on that shared provider
                    // object.
                    appWidgetProviderInfo.minWidth = DrawUtils.dip2px(wpi.minWidth);
                    
                    Bundle b = new Bundle();
                    // A widget id is allocated whichever path follows, the config activity or the
                    // direct add.
                    int gowidgetId = goWidgetModel.allocateWidgetId();
                    //标识是直接添加到屏幕
                    b.putBoolean("gowidget_add_to_screen", true);
                    //向b中注入GoWidget对应的ItemInfo中的相关信息
                    b.putInt("gowidget_Id", gowidgetId); //GoWidget对应的LauncherAppWidgetInfo内部的mGoWidgetId
                    b.putInt("gowidget_default_culumn", wpi.col); //GoWidget默认对应的列数
                    b.putInt("gowidget_default_row", wpi.row); //GoWidget默认对应的行数
                    int prototype = 0;
                    b.putInt("gowidget_type", wpi.type);
                    b.putString("gowidget_layout", wpi.layoutID);                    

                    //向b中注入屏幕中放置GoWidget对应的AppWidgetHostView的信息，根据这些信息创建AppWidgetHostView
                    b.putParcelable("gowidget_provider", appWidgetProviderInfo);
                    b.putIntArray("gowidget_cell_xy", cellXY);
                    b.putInt("gowidget_add_screen", screen);
                    
                    //优先使用mInnerWidgetInfo中的prototype，否则根据包名从InnerWidgetInfo中查找
                    if (mWidgetProviderInfo.mInnerWidgetInfo != null) {
                        // The prototype comes from the provider's own inner info first, then from
                        // a lookup by package name, and stays 0 if neither exists.
                        prototype = mWidgetProviderInfo.mInnerWidgetInfo.mPrototype;
                    } else {
                        InnerWidgetInfo innerWidgetInfo = goWidgetModel.getInnerWidgetInfo(packageName);
                        if (innerWidgetInfo != null) {
                            prototype = innerWidgetInfo.mPrototype;
                        }
                    }
                    b.putInt("gowidget_prototype", prototype);
                    
                	// When the style names a long-press config activity, it becomes the provider's
                	// configure component within the widget's package; otherwise configure is
                	// cleared so an earlier style's value does not carry over.
                	if (!wpi.longkeyConfigActivty.equals("")){
                		ComponentName cn = new ComponentName(packageName, wpi.longkeyConfigActivty);
                		appWidgetProviderInfo.configure = cn;
                	} else {
                		appWidgetProviderInfo.configure = null;
                	}
                	
                    // A style with a config activity receives the whole Bundle through that
                    // activity, and the workspace is told to clear its vacant-cell cache; without
                    // one, the listener gets the Bundle directly.
                    if (!TextUtils.isEmpty(wpi.configActivty)) {
                        startConfigActivity(b, packageName, wpi.configActivty);
                        LauncherApplication.sendMessage(R.id.workspace, this, IMessageId.WORKSPACE_CLEAR_VACANT_CACHE, -1);
                    } else {
                        if (mListener != null) {
                            mListener.fireMessage(IViewId.MAIN, mListener, IMessageId.LAUNCHER_ADD_GO_WIDGET, -1, b);
                        }
                    }
                }
            }
        }
    }

    private void startConfigActivity(Bundle b, String packageName, String config) {
        try {
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the view's context is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(packageName, config);
            intent.putExtras(b);
            getContext().startActivity(intent);
        } catch (Exception e) {
            // Failures to start, such as the activity not being found, are only logged, so
            // addGoWidget still goes on to send its workspace message.
            Log.i("widgetChooser", "startConfigActivity error: " + packageName + "." + config);
        }
    }
}
