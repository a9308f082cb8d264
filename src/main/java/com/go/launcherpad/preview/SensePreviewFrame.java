/*
 * Shows the launcher's workspace screens as a grid of thumbnail cards inside a SenseWorkspace, and
 * passes card actions (add, remove, move, set home, set current, open) back to the Workspace, the
 * Launcher and the screen data model. onFinishInflate wires the action bar, guide message and
 * SenseWorkspace listener. setLauncher must come next, because it supplies the Workspace and drag
 * controller. show records where the preview was opened from, and initPreview sizes the cards from
 * resources and builds one card per workspace screen. Closing removes the drop target, recycles
 * the cards, hides the frame and asks the launcher to show the view it should return to.
 */
package com.go.launcherpad.preview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.go.component.CellLayout;
import com.go.component.GuideMessageView;
import com.go.component.IndicatorListner;
import com.go.component.OnGuideOverListener;
import com.go.component.actionbar.ActionBar;
import com.go.component.actionbar.ActionBarView;
import com.go.data.table.ScreenTable;
import com.go.framework.IMessageHandler;
import com.go.framework.IScreenModel;
import com.go.framework.LauncherApplication;
import com.go.launcherpad.ICleanup;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.ILauncherKeyHandler;
import com.go.launcherpad.IMessageId;
import com.go.launcherpad.Launcher;
import com.go.launcherpad.R;
import com.go.launcherpad.drag.DragController;
import com.go.launcherpad.workspace.Workspace;
import com.go.utils.DrawUtils;
import com.go.utils.OutOfMemoryHandler;
import com.go.utils.ViewgroupUtil;

import java.lang.ref.WeakReference;

/**
 * Acts as the SenseWorkspace listener, a message handler, a key handler and the action bar
 * listener; several interface callbacks below are intentionally empty.
 */
public class SensePreviewFrame extends RelativeLayout implements SenseWorkspace.ISenseWorkspaceListener, IMessageHandler, ILauncherKeyHandler, ActionBar.OnActionListener, IndicatorListner, ICleanup, OnGuideOverListener {

	/**
	 * Set only in setLauncher, and only when the launcher is a Launcher instance; most callers
	 * check it, or the object it holds, for null before use.
	 */
	private WeakReference<Workspace> mWorkspace;
	private WeakReference<ILauncher> mLauncher;
	//当前滚动位置
	private int mCurScreen = 0;
	
	//默认的页面
	private int mCurPage = 0;
	
	//是否需要动画
	private boolean mNeedAnimation = true;
	
	//滚屏实例类
	private SenseWorkspace mSenseWorkspace;
	
	//每行屏幕数
	private static final int COUNT_IN_ROW = 3;
	
	//每列屏幕数
	private static final int COUNT_IN_CULUMN = 3;
	
	//每页屏幕数
	private static final int COUNT_IN_PAGE = COUNT_IN_ROW * COUNT_IN_CULUMN;

	/**
	 * Passed to show as fromScreenType; onBackKeyPressed returns to the launcher for this value
	 * and to the workspace editor for any other value.
	 */
	public static final int F_WORKSPACE = 1;
	
	public static final int F_WORKSPACE_EDIT = 2;
	
	private ActionBarView mActionBar;
	
	private GuideMessageView mGuideMessage;
	
	/**
	 * Holds F_WORKSPACE or F_WORKSPACE_EDIT as given to show, and is read only by
	 * onBackKeyPressed.
	 */
	private int mFromScreenType;
	
	/**
	 * Allocated in onFinishInflate and filled with the border drawable's padding; getLayoutBitmap
	 * then overwrites left with the thumbnail's centring offset before each card receives it.
	 */
	private Rect mBgRect;
    
    //记录要进入的View
    private int mSourceViewId;
	
	public SensePreviewFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SensePreviewFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SensePreviewFrame(Context context) {
		super(context);
	}

	
	/**
	 * 初始化视图，显示之前调用一次即可以
	 */
	public void initPreview(){
		//初始化精灵位置的数据
		initData();
       	// The order matters because initCards updates mCurScreen from the workspace when
       	// animating, and the page arithmetic below reads that value.
       	mSenseWorkspace.getDrawingResource();
		//清理缓存
		mSenseWorkspace.removeAllViews();
		//初始化状态
		mSenseWorkspace.setmStatus(0);
		//设置背景
		mSenseWorkspace.setBackgroundColor(0);
		//初始化数据
		initCards();
		//设置开始位置
		int enterScreen = mCurPage > 0 ? mCurPage * 9 : mCurScreen;
		//改变当前的页数
		mCurPage = mNeedAnimation ? mCurScreen / 9 : mCurPage;

		mSenseWorkspace.setCurScreenIndex(mCurPage);
		mSenseWorkspace.enterCard(enterScreen,mNeedAnimation);

	}
	
	private void initData(){
		Resources res = getResources();
		//获取padding值
		Drawable frame = res.getDrawable(R.drawable.preview_border);
		// getPadding writes the border padding into mBgRect in place.
		frame.getPadding(mBgRect);
		//默认的宽和高
		int defaultWidth = res.getDimensionPixelSize(R.dimen.default_screen_width);
		int defaultHeight = res.getDimensionPixelSize(R.dimen.default_screen_height);
		//获取卡片间隙的值
        int spaceX = res.getDimensionPixelSize(R.dimen.preview_card_between_spaceX);
        int spaceY = res.getDimensionPixelSize(R.dimen.preview_card_between_spaceY);
        //页边距
        int marginLeft = res.getDimensionPixelSize(R.dimen.preview_card_marginX);
        int marginTop = res.getDimensionPixelSize(R.dimen.preview_card_marginY);
        //home卡片条的高度
        int homeHeight = res.getDimensionPixelSize(R.dimen.preview_card_home_height);
		//获取actionBar高度
		int actionBarHeight = res.getDimensionPixelSize(R.dimen.abs__action_bar_default_height);

		int displayWidth = DrawUtils.sWidthPixels;
		// Two action bar heights are removed from the usable preview height, e.g. 800 - 2*56 =
		// 688.
		int displayHeight = DrawUtils.getTabletScreenHeight(getContext()) - (actionBarHeight << 1);

        
		
		//如果不是显示的屏幕，效果图跟实际屏幕存在着一定的差值，需要按照比例进行适配
        mSenseWorkspace.mSpaceX = displayWidth * spaceX / defaultWidth;
        // The gaps, margins and home strip are designed for the default screen size and are scaled
        // to the real display with truncating integer division, e.g. spaceY 20 on a 688 height
        // against a default of 800 gives 17.
        mSenseWorkspace.mSpaceY = displayHeight * spaceY / defaultHeight;
        mSenseWorkspace.mMarginLeft = displayWidth * marginLeft / defaultWidth;
        mSenseWorkspace.mMarginTop = displayHeight * marginTop / defaultHeight;
        mSenseWorkspace.mHomeHeight = displayHeight * homeHeight / defaultHeight;

        Log.v("System.out.print", " mSenseWorkspace.mMarginTop = " + mSenseWorkspace.mMarginTop);
        
        // Three columns share two gaps and two side margins, e.g. (1280 - 2*20 - 2*40) / 3 = 386
        // pixels per card.
        mSenseWorkspace.mCardWidth = (displayWidth - (mSenseWorkspace.mSpaceX << 1) - (mSenseWorkspace.mMarginLeft << 1)) / COUNT_IN_ROW;
        // Same rule for the three rows: two vertical gaps and two top/bottom margins are removed
        // before dividing.
        mSenseWorkspace.mCardHeight = (displayHeight - (mSenseWorkspace.mSpaceY << 1) - (mSenseWorkspace.mMarginTop << 1)) / COUNT_IN_CULUMN;

        //向下调整位置值
        mSenseWorkspace.setCellLayoutTop(actionBarHeight);

        //设置预览界面的背景
        int previewColor = res.getColor(R.color.sense_preview_bg_color);
        this.setBackgroundColor(previewColor);
            
	}
	
	/**
	 * Returns null for a null layout; otherwise renders the layout's content area, scaled to fit
	 * inside one card, into a new ARGB_8888 bitmap.
	 */
	private Bitmap getLayoutBitmap(CellLayout layout){
		if(layout == null){
			return null;
		}
		// The border padding, and for height the home strip, are taken out of the card.
		// mBgRect.left holds the last centring offset, so the padding is read again first.
		getResources().getDrawable(R.drawable.preview_border).getPadding(mBgRect);
		int maxWidth = mSenseWorkspace.mCardWidth - (mBgRect.left + mBgRect.right);
		int maxHeight = mSenseWorkspace.mCardHeight - (mBgRect.top + mBgRect.bottom) - mSenseWorkspace.mHomeHeight;
		// A layout that has not been measured yet reports 0, so the display size stands in for it.
		int w = layout.getWidth() == 0 ? DrawUtils.sWidthPixels : layout.getWidth();
		int h = layout.getHeight() == 0 ? DrawUtils.sHeightPixels : layout.getHeight();
		
		int mLeftPadding = layout.getPageLeftPadding();
        int mTopPadding = layout.getPageTopPadding();
        int mRightPadding = layout.getPageRightPadding();
        int mBottomPadding = layout.getPageBottomPadding();
		
        // Page padding is excluded, so the thumbnail covers only the cell area; the translate
        // below shifts the drawing to match.
        w = w - (mLeftPadding + mRightPadding);
        h = h - (mTopPadding + mBottomPadding);

		/**计算bitmap的尺寸**/
		//按照比例压缩，就是按照width和height中较大的一个进行压缩
		float scaleW = (maxWidth + 0.1f) / w;
		// The extra 0.1 pushes the scaled size just past the limit, so the later int cast does not
		// lose a pixel, e.g. 1200 * (350.1/1200) = 350.1 truncates to 350.
		float scaleH = (maxHeight + 0.1f) / h;
		// The smaller factor keeps the aspect ratio inside both limits, e.g. max 350x200 for a
		// 1200x700 area gives 0.2918 and 0.2857, so 0.2857 is used.
		float ratio = scaleW < scaleH ? scaleW : scaleH;
		// The inverse ratio is stored on the SenseWorkspace, and each call overwrites it, so the
		// last screen rendered decides it (3.5 in the example above).
		mSenseWorkspace.mScale = 1 / ratio;
		//取得宽度
		float actuallWight = w  * ratio;

		float actuallHeight = h * ratio;

		//计算出缩略图的偏移量
		int tempoffset = (int) (mSenseWorkspace.mCardWidth - actuallWight);

		//记录left值
		mBgRect.left = tempoffset >> 1;
		
		// Bitmap.createBitmap rejects a width or height below 1, so the card must be larger than
		// its border padding and home strip.
		Bitmap bitmap = Bitmap.createBitmap((int)actuallWight , (int)actuallHeight , Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(bitmap);
        c.scale(ratio, ratio);
        // The translation is applied in unscaled layout coordinates after scale, so the page
        // padding is removed before shrinking.
        c.translate(-layout.getPageLeftPadding(), -layout.getPageTopPadding());
        // Draws the layout's children straight onto the thumbnail canvas without changing the live
        // view.
        layout.dispatchDraw(c);
        return bitmap;
	}
	
	/**
	 * Builds one card per workspace screen, in workspace order, marking the default screen as home
	 * and the current screen as current.
	 */
	private void initCards(){
		Workspace workspace = mWorkspace.get();
        if(workspace != null){
        	int count = workspace.getChildCount();
        	mSenseWorkspace.setCardCount(count);
        	// When not animating, mCurScreen keeps its earlier value, such as the one set by
        	// restoreInstanceState.
        	mCurScreen = mNeedAnimation ? workspace.getCurrentScreen() : mCurScreen;
            for(int i=0; i<count; i++){
                CellLayout layout = (CellLayout)workspace.getChildAt(i);
                Bitmap bitmap = getLayoutBitmap(layout);
                // The last argument is true when the screen has no children.
                CardLayout card = new CardLayout(getContext(), 2, bitmap,
                		layout.getChildCount() < 1);
                //标记为卡片index
                card.setId(i);
                card.setBgRect(mBgRect);
                if(i == workspace.getDefaultScreen()){
                	card.setHome(true);
                }
                if(mCurScreen == i){
                	card.setCurrent(true);
                }
                //添加到view中
                mSenseWorkspace.addInScreen(card);
            }
            
            // An add card is appended only while there are fewer than nine screens, one full page
            // of COUNT_IN_PAGE.
            if(count<9){//增加add卡片
            	mSenseWorkspace.addAddCardToScreen();
            }
            
        }
	}
	
	/**
	 * 刷新数据
	 */
	private void refreshCards(){
		// Cards are paired with workspace screens by position; a position with no workspace child,
		// such as the add card's, is skipped.
		int count = mSenseWorkspace.getChildCount();
		Workspace workspace = mWorkspace.get();
        if(workspace != null){
            for(int i=0; i<count; i++){
            	CardLayout cardLayout  = (CardLayout)mSenseWorkspace.getChildAt(i);
                CellLayout cell = (CellLayout)workspace.getChildAt(i);
                if(cell != null){
                	  Bitmap bitmap = getLayoutBitmap(cell);
                      cardLayout.reSetPreview(bitmap,cell.getChildCount() < 1);
                }
            }
        }
	}
	
	/**
	 * 设置Launcher实例
	 * @param launcher
	 */
	public void setLauncher(ILauncher launcher){
		// Registers this frame for broadcast messages; its handler id is the view id returned by
		// getMessageHandlerId.
		mLauncher = new WeakReference<ILauncher>(launcher);
		//注册消息处理器
		LauncherApplication.registerMessageHandler(this);
		if (launcher instanceof Launcher) {
			mWorkspace = new WeakReference<Workspace>(((Launcher)launcher).getWorkspace());
			mSenseWorkspace.setDragController(((Launcher)launcher).getDragController());
		}
	}
	
	
	/**
	 * 消息处理器，用于刷新缩略图及重新获取绘制资源
	 */
	public boolean handleMessage(Object sender, int msg, int arg1,
			Object... arg) {
    	// A refresh message re-renders every thumbnail and a theme change reloads drawing
    	// resources; false is returned in every case.
    	if(msg == IMessageId.SCREEN_PREVIEW_REFRESH){
    		refreshCards();
    	}else if(msg == IMessageId.SCREEN_PREVVIEW_THEME_CHANGE){
    		mSenseWorkspace.getDrawingResource();
    	}
		return false;
	}

	/**
	 * 消息处理器ID
	 */
	public long getMessageHandlerId() {
		return getId();
	}

	/**
	 * 添加屏幕的时候回调
	 */
	public boolean preAddCard() {
		//插入一张
		IScreenModel screenModel = LauncherApplication.getDataOperator().getScreenModel();
		// The screen is added to the data model before the launcher view; -1 is passed to both.
		screenModel.addScreen(-1);
		
		Launcher launch = (Launcher)mLauncher.get();
		if(launch != null){
			launch.addScreen(-1);
		}
		return true;
		
	}

	/**
	 * 删除一个卡片
	 * @param index
	 */
	public void removeCard(int index) {
		//删除一个屏幕
		IScreenModel screenModel = LauncherApplication.getDataOperator().getScreenModel();
		// The data model is updated first; the launcher view and the workspace cell refresh follow
		// only while the launcher is still reachable.
		screenModel.removeScreen(index);
		Launcher launch= (Launcher)mLauncher.get();
		if(launch != null){
			launch.removeScreen(index);
			//通知删除指定位置的屏幕
			LauncherApplication.sendMessage(R.id.workspace, this, IMessageId.WORKSPACE_REFRESH_CELLINFO, index);
		}
		
	}

	/**
	 * 设置一张卡片为首页
	 */
	public void setCardHome(int index) {
        // Only the view's default screen changes here; nothing is written to the screen model.
        Workspace workspace = mWorkspace.get();
        if(workspace != null){
        	//修改view中的数据
        	workspace.setDefaultScreen(index);
        }
		
	}

	/**
	 * 设置一张卡片为当前屏
	 */
	public void setCurrent(int index) {
		if(mWorkspace != null){
			Workspace workspace = mWorkspace.get();
			if(workspace != null)
				workspace.setCurrentScreen(index);
		}
	}
	
	/**
	 * 预览当前的卡片，回到workspace
	 * @param index
	 */
	public void preview(int index){
		// After switching the workspace, leaveCard animates the card out, and its leaveFinish
		// callback closes the preview to the launcher.
		if(mWorkspace != null){
			Workspace workspace = mWorkspace.get();
			if(workspace != null){
				//回到点击的屏幕
				workspace.setCurrentScreen(index);
				workspace.snapToScreen(index);
				mSenseWorkspace.leaveCard(index ,workspace.getChildAt(index));
            }
		}
	}
	
	public void previewLongClick(int cardIndex) {
		//折叠添加卡片
		mSenseWorkspace.hideAddCard();
	}
	
	public SenseWorkspace getSenseWorkspace(){
		return mSenseWorkspace;
	}

	public void firstLayoutComplete() {
		
	}

	
	/**
	 * Called when the leave animation started by preview ends.
	 */
	public void leaveFinish() {
		closeToLauncher();
	}
	
	public void replaceFinish() {
		
	}

	@Override
	public void updateIndicator(int page, int direction) {
		
	}

	@Override
	public void setIndicatorVisible(boolean value) {
		
	}
	/**
	 * The back key is always consumed; the target depends on how show was called.
	 */
	public boolean onBackKeyPressed() {
		if (mFromScreenType == F_WORKSPACE) {
			closeToLauncher();
		}else{
			closeToWorkSpaceEdit();
		}
		return true;
	}
	@Override
	public void clickIndicatorItem(int index) {
		
	}

	/**
	 * Consumes every key event while the preview is open.
	 */
	public boolean onKeyEvent(KeyEvent event) {
		return true;
	}
	
	@Override
	public void onActionClick(int type) {
		
	}

	@Override
	public void indexMove(int source, int dest) {
		// A negative destination is ignored; otherwise the view child is moved first, then the
		// screen model and the screen table receive the same move with dest before source.
		if(dest < 0 || mWorkspace == null){
			return ;
		}
		ViewgroupUtil.moveChild(mWorkspace.get(), source, dest, true);
		
		//修改数据库
        IScreenModel model = LauncherApplication.getDataOperator().getScreenModel();
        model.updateScreenIndexMove(dest, source);
		LauncherApplication.getDataOperator().updateIndexMove(ScreenTable.CONTENT_URI, dest, source);
        
	}
	
	@Override
	public void onDropFinish(){
		// Forces the workspace to redraw once a card drop has finished.
		if(mWorkspace == null){
			return ;
		}
		Workspace workspace = mWorkspace.get();
		if(workspace == null)return;
		workspace.invalidate();
	}
	
	/**
	 * Only shows the frame and records the entry state; initPreview has to be called separately to
	 * build the cards.
	 */
	public void show(int viewId, int fromScreenType){
		mFromScreenType = fromScreenType;
        setVisibility(VISIBLE);
        if (mSenseWorkspace != null) {
            mSenseWorkspace.setVisibility(VISIBLE);
        }
        mSourceViewId = viewId;
	}
	
	/**
	 * Acts only when the launcher is still alive and is a Launcher, because the drag controller
	 * comes from that class.
	 */
	private void closeCurFrame(){	
		
        if(mLauncher == null){
       	 return;
        }
 
        ILauncher launcher = (ILauncher)mLauncher.get();
        if(launcher == null){
        	 return;
        }
        if (launcher instanceof Launcher) {
        	DragController mDragController = ((Launcher)launcher).getDragController();
        	// The drop target is removed before the cards are recycled, so no drag can land on
        	// recycled cards.
        	mDragController.removeDropTarget(mSenseWorkspace);
        	recycle();
        	mSenseWorkspace.setVisibility(GONE);
        	setVisibility(GONE);
        	launcher.close(R.id.screenlayout,true);
        	OutOfMemoryHandler.gcIfAllocateOutOfHeapSize();
             
        	// Returns to the workspace or the workspace editor, as chosen by closeToLauncher or
        	// closeToWorkSpaceEdit.
        	launcher.show(mSourceViewId, false);
		}
        
	}
	
	public void closeToLauncher() {	
		mSourceViewId = R.id.workspace;
		setIndicatorVisible(false);		
		closeCurFrame();
		
	}
	
	public void closeToWorkSpaceEdit() {
		mSourceViewId = R.id.workspace_editor;
		setIndicatorVisible(false);
		closeCurFrame();
	}
	
	/**
	 * Runs once after inflation, so mBgRect and mSenseWorkspace exist before setLauncher or
	 * initPreview touch them.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		inflateActionBar();
		mBgRect = new Rect();
		mSenseWorkspace = (SenseWorkspace)findViewById(R.id.senseWorkspace);
		mSenseWorkspace.setListener(this);
	}
	
	private void inflateActionBar(){
		
		mActionBar = (ActionBarView)findViewById(R.id.preview_action_bar);
		mActionBar.setActionListener(this);
		
		// The action bar shows a guide message built from a string resource.
		String msg = getResources().getString(R.string.sensepreview_actionbar_message);
		addGuidMessage(msg);
	}

	@Override
	public void sliding(float prent) {
	}

	
	/**
	 * workspace
	 */
    public WeakReference<Workspace> getWorkspace(){
    	return mWorkspace;
    }
    
    /**
     * 获得当前界面的所处的页
     */
    public int getCurrentPage(){
    	// Returns 0 before inflation has found the SenseWorkspace.
    	return mSenseWorkspace != null ? mSenseWorkspace.getCurScreenIndex() : 0;
    }
    
    /**
     * 设置当前界面的所出的页数
     */
    public void setCurrentPage(int page){
    	// Makes the next initPreview open on this page without animation and without re-reading
    	// the workspace's current screen.
    	mCurPage = page;
    	mNeedAnimation = false;
    }
    
    /**
     * 参数初始化
     */
    public void initDefaultState(){
    	// Restores the animated entry from page 0.
    	mCurPage = 0;
    	mNeedAnimation = true;
    }
    
    private void recycle(){
    	if(mSenseWorkspace != null){
    		mSenseWorkspace.recycle();
    	}
    	// Re-enables animation so the next opening starts from the current workspace screen again.
    	mNeedAnimation = true;
    }

	public void cleanup() {
		// Drops only the launcher reference; closeCurFrame then returns early.
		mLauncher = null;
	}
	
	public void onSaveInstanceState(Bundle outState) {
		if (mSenseWorkspace != null) {
			mSenseWorkspace.onSaveInstanceState(outState);
		}
	}
	
	public void restoreInstanceState(Bundle savedState) {
		if (mSenseWorkspace != null) {
			mSenseWorkspace.restoreInstanceState(savedState);
		}
		// savedState must be non-null; a missing key restores screen 0, which initCards uses only
		// when not animating.
		mCurScreen = savedState.getInt("launcher.screen_current_index", 0);
	}
	
	private void addGuidMessage(String msg){
		// The guide view is created by the action bar from a layout, and this frame receives its
		// completion callback.
		mGuideMessage = (GuideMessageView)mActionBar.setCustomGuideView(R.layout.guide_message_view);
		mGuideMessage.setMessage(msg);
		mGuideMessage.setListener(this);
		mGuideMessage.showGuidMessage(false);
	}

	@Override
	public void onGuideOverListener() {
			
	}

	@Override
	public void touchIndicator(MotionEvent event) {
		
	}

	@Override
	public void changeBackgroud(int resid) {
		// The value is applied directly as a background colour and the frame is redrawn.
		setBackgroundColor(resid);
		invalidate();
	}

}
