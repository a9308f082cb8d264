/*
 * Lets the user edit a stored custom gesture: redraw its stroke, pick a new response from an app
 * list or a shortcut list, or both, and then save through DiyGestureBusiness. The host hands in
 * the lists with setData, the gesture with setInitialGestureInfo, and optionally the launcher and
 * a show listener, then calls reset to build the screen; after a rotation it calls
 * restoreInstanceState before reset. Drawing ends in onGesturePerformed and list taps go to
 * ItemClickListener. Both update the shared flags mChangeGesture, mChangeCommand, mIsDraw and
 * mHasSimilar, which decide through setSaveClickable whether Save can be pressed. Save and Cancel
 * both end in clearData and a call on the show listener.
 */
package com.go.launcherpad.gesture.diy;

import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.go.data.ShortcutInfo;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.R;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself on the overlay for finished gestures, and also as a stroke listener whose four
 * callbacks below do nothing.
 */
public class DiyGestureModifyLayout extends LinearLayout implements GestureOverlayView.OnGesturePerformedListener, GestureOverlayView.OnGestureListener {
    private DiyGestureItemView mDiyGestureItemView;
    private Button mClearButton;
    private Button mSaveButton;
    private Button mCancleButton;
    private TextView mAppTextView;
    private TextView mShortcutTextView;
    private ImageView mSelectAppImageView;
    private ImageView mSelectShortcutImageView;
    private ListView mAppCommandListView;
    private ListView mShortcutCommandListView;
    private TextView mSimilarGestureToast;
    
    private GestureOverlayView mGestureOverlayView;
    private DiyGestureAppCommandAdpater mAppCommandAdapter;
    private DiyGestureShortcutCommandAdpater mShortcutCommandAdapter;
    
    /**
     * Supplied by setData and shared with the adapters, so a tapped row position indexes straight
     * into these lists.
     */
    private List<ShortcutInfo> mAppItems;
    private List<ShortcutResponseInfo> mShortcutItems;
    
    private Animation mAlphaAnimation = null;
    
    /**
     * 0 means the app tab, 1 means the shortcut tab, and -1 means no tab before reset. show()
     * picks the visible list from this value.
     */
    private int mSelectTab = -1;
    
    /**
     * Set when a newly drawn stroke should replace the stored gesture on Save.
     */
    private boolean mChangeGesture = false;
    /**
     * Set when the chosen row differs from the command the gesture started with.
     */
    private boolean mChangeCommand = false;
    /**
     * True once a gesture image is shown, whether drawn now or loaded from the stored gesture. It
     * gates Save and makes onInterceptTouchEvent take touches over the drawing area.
     */
    private boolean mIsDraw=false;
    /**
     * Set by restoreInstanceState so that reset takes its restore branch. clearData clears it.
     */
    private boolean mIsRestore = false;
    /**
     * Set when the drawn stroke matches a different stored gesture. Save stays disabled until
     * Clear resets it.
     */
    private boolean mHasSimilar = false;
    
    private DiyGestureAppCommandAdpater.AppViewHolder mAppViewHolder;
    private DiyGestureShortcutCommandAdpater.ShortcutViewHolder mShortcutViewHolder;
    
    //selected and unseleted color
    private int mSelectedColor;
    private int mUnselectedColor;
    
    //save clickable and unclickable
    private Drawable mSaveClickable;
    private Drawable mSaveUnclickable;
    
    //the data to describe the command
    private DiyGestureInfo mInitialGestureInfo;
    private Gesture mInitialGesture;
    private Intent mNewIntent;
    /**
     * -1 means no shortcut has been picked. The restore branch of reset uses this, together with a
     * null mNewIntent, to tell that no new command was chosen.
     */
    private int mNewShortcutType = -1;
    private Gesture mNewGesture;
    private String mNewCommandName;
    /**
     * Row index of the new choice within the list named by mNewSelectPositionInTab.
     */
    private int mNewSelectPosition = -1;
    /**
     * Which list the new choice came from, 0 for apps and 1 for shortcuts. It is passed to
     * CommandFactory as the command type and read by setPosition.
     */
    private int mNewSelectPositionInTab = -1;
    /**
     * The starting tab and row. A tap that lands on both again counts as no command change.
     */
    private int mInitialSelectTab = -1;
    private int mInitialSelectPosition = -1;
    private int mGestureColor;
    
    /**
     * The current preview image. setBitmap recycles it before drawing a new one.
     */
    private Bitmap mBitmap = null;
    private List<DiyGestureInfo> mSimilarGestureList = null;
    /**
     * Filled once by the launcher lookup and then reused for every touch test.
     */
    private Rect mGestureOverlayViewRect = null;
    
    private DiyGestureBusiness mDiyGestureBusiness = null;
    
    protected WeakReference<ILauncher> mLauncher;
    
    /**
     * Size and inset, in pixels, of the preview bitmap rendered from a gesture.
     */
    private int mShowHeight;
    private int mShowWidth;
    private int mInset;
    
    private RelativeLayout mTabRelativeLayout = null;
    private LinearLayout mSimilarLinearLayout = null;
    private ListView mGestureSimilarListView;
    private DiyGestureSimilarListAdapter mGestureSimilarListAdapter = null;
    
    /**
     * Switches the host view. Cancel passes 3 when the screen was opened from the gesture list and
     * 0 otherwise; Save always passes 3.
     */
    private OnGestureViewShowListener mGestureViewShowListener;
  
    //record the gesture是否是从列表中选择修改的
    private boolean mIsFromGestureList = false;

    
    /**
     * Inflation constructor. Resources are loaded here, and child views are bound later in
     * onFinishInflate.
     */
    public DiyGestureModifyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Creates the adapters before inflation finishes so that onFinishInflate can attach them to
     * the lists. Colors, drawables and sizes are read once and kept in fields.
     */
    private void init() {
        mAppCommandAdapter = new DiyGestureAppCommandAdpater(getContext());
        mShortcutCommandAdapter = new DiyGestureShortcutCommandAdpater(getContext());
        mDiyGestureBusiness = DiyGestureBusiness.getInstance();
        mGestureColor = getContext().getResources().getColor(R.color.gesture_draw_color);
        mSelectedColor = getResources().getColor(R.color.gesture_edit_text_color);
        mUnselectedColor = getResources().getColor(R.color.gesture_unselected_text_color);
        mSaveClickable = getResources().getDrawable(R.drawable.custom_gesture_save);
        mSaveUnclickable = getResources().getDrawable(R.drawable.custom_gesture_save_not_press);
        mShowHeight = (int)(getResources().getDimension(R.dimen.gesture_add_picture_height));
        mShowWidth = (int)(getResources().getDimension(R.dimen.gesture_add_picture_width));
        mInset = (int)(getResources().getDimension(R.dimen.gesture_add_picture_inset));
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mGestureOverlayView = (GestureOverlayView)findViewById(R.id.gestures_overlay_add);
        DiyGestureOnGestureListener onGestureListener = new DiyGestureOnGestureListener();
        mGestureOverlayView.addOnGestureListener(onGestureListener);
        mDiyGestureItemView = (DiyGestureItemView)findViewById(R.id.diyGestureItemView);
        mClearButton = (Button)findViewById(R.id.clearButton);
        mSaveButton = (Button)findViewById(R.id.saveButton);
        mCancleButton = (Button)findViewById(R.id.cancleButton);
        mAppTextView = (TextView)findViewById(R.id.gestureResponseApp);
        mShortcutTextView = (TextView)findViewById(R.id.gestureResponseShortcut);
        
        mSelectAppImageView = (ImageView)findViewById(R.id.selectApp);
        mSelectShortcutImageView = (ImageView)findViewById(R.id.selectShortcut);
        
        mAppCommandListView = (ListView)findViewById(R.id.modifyAppCommandList);
        mShortcutCommandListView = (ListView)findViewById(R.id.modifyShortcutCommandList);
        mSimilarGestureToast = (TextView)findViewById(R.id.similarGestureToast);
        mTabRelativeLayout = (RelativeLayout)findViewById(R.id.tabRelativeLayout);
        mSimilarLinearLayout = (LinearLayout)findViewById(R.id.similarLinearLayout);
        
        mGestureSimilarListView = (ListView)findViewById(R.id.gestureSimilarList);
        mGestureSimilarListAdapter = new DiyGestureSimilarListAdapter(getContext(),
                mDiyGestureBusiness);
        mGestureSimilarListView.setAdapter(mGestureSimilarListAdapter);
        
        // Clear throws away only the drawn stroke and any similar-gesture state. mChangeCommand is
        // kept, so a command already picked survives a redraw.
        mClearButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mGestureOverlayView.clear(false);
                // Removes the preview ImageView that setBitmap added into the overlay.
                mGestureOverlayView.removeAllViews();
                mGestureOverlayView.setVisibility(View.VISIBLE);
                mDiyGestureItemView.setVisibility(View.GONE);
                mIsDraw = false;
                mHasSimilar = false;
                mChangeGesture = false;
                mNewGesture = null;
                setSaveClickable(false);
                mTabRelativeLayout.setVisibility(View.VISIBLE);
                mSimilarLinearLayout.setVisibility(View.GONE);
            }
        });
        
        mSaveButton.setOnClickListener(new SaveGestureListener());
        mCancleButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // State is wiped before switching views, so the next open starts from reset.
                clearData();
                if(mIsFromGestureList){
                    mGestureViewShowListener.show(3);
                }else{
                    mGestureViewShowListener.show(0);
                }
            }
        });
        
        mAppTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) { 
                // A tap on the tab that is already selected does nothing.
                if(mSelectTab != 0){
                    mSelectTab = 0;
                    show();
                }
            }
        });
        
        mShortcutTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) { 
                if(mSelectTab != 1){
                    mSelectTab = 1;
                    show();
                }
            }
        });
        
        mSaveButton.setClickable(false);
        
        mGestureOverlayView.addOnGestureListener(this);
        mGestureOverlayView.addOnGesturePerformedListener(this);
        mGestureOverlayView.requestFocus();
        mGestureOverlayView.setGestureStrokeSquarenessTreshold(0);
        
        mAppCommandListView.setAdapter(mAppCommandAdapter);
        mAppCommandListView.setOnItemClickListener(new ItemClickListener());
        mShortcutCommandListView.setAdapter(mShortcutCommandAdapter);
        mShortcutCommandListView.setOnItemClickListener(new ItemClickListener());
    }

    /**
     * While a gesture is shown, touches whose raw screen point lies inside the overlay rectangle
     * are taken by this layout and consumed in onTouchEvent. Children under the preview never see
     * them, so no new stroke starts until Clear. Touches elsewhere are dispatched normally.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) { 
        if(mIsDraw){
            int x = (int)ev.getRawX();
            int y = (int)ev.getRawY();
            
            if( mGestureOverlayViewRect == null){
                getGestureOverlayViewRect();
            }
            
            if(mGestureOverlayViewRect.contains(x, y)){
                return true;
            }            
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every event that reaches this layout, so touches do not fall through to views
        // behind it.
        return true; 
    }  
    
    public void setOnGestureViewShowListener(OnGestureViewShowListener listener){
        mGestureViewShowListener = listener;
    }
    
    /**
     * Asks the launcher for the overlay's rectangle in its drag layer. If the weak reference is
     * empty or cleared, the field keeps its current value.
     */
    private void getGestureOverlayViewRect() {
        if (mLauncher != null) { 
            ILauncher launcher = mLauncher.get();
            if (launcher != null) {
                mGestureOverlayViewRect = launcher
                        .getLocRectInDrayLayer(mGestureOverlayView);
            }
        }
    }
    
    /**
     * Shows the similar-gesture hint and fades it from fully opaque to transparent over 3000 ms;
     * fill-after keeps it transparent at the end. The animation is built once, but a fresh
     * listener is attached on each call. When the fade ends, the listener clears the match list
     * and hides the hint.
     */
    private void showSimilarGestureToast(){ 
        mSimilarGestureToast.setVisibility(View.VISIBLE);
        if (mAlphaAnimation == null) {
            mAlphaAnimation = new AlphaAnimation(1, 0);
            mAlphaAnimation.setDuration(3000);
            mAlphaAnimation.setFillBefore(false);
            mAlphaAnimation.setFillAfter(true);
        }
        mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) { 
                
            }

            @Override
            public void onAnimationRepeat(Animation animation) { 
                
            }

            @Override
            public void onAnimationEnd(Animation animation) { 
                if(mSimilarGestureList!=null){
                    mSimilarGestureList.clear();
                }
                mSimilarGestureToast.setVisibility(View.GONE);
            }
        });
        mSimilarGestureToast.startAnimation(mAlphaAnimation);
    }
    
    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        if(!mIsDraw){
            mIsDraw=true;
        }
        setBitmap(gesture);
        mDiyGestureItemView.setGestureImageView(gesture);
        mDiyGestureItemView.setVisibility(View.VISIBLE);
        mGestureOverlayView.setVisibility(View.GONE);
        mNewGesture = gesture;
        mChangeGesture = true;
        
        // A null or empty result means no stored gesture resembles the stroke.
        mSimilarGestureList = mDiyGestureBusiness.recogizeGesture(gesture);
        if(mSimilarGestureList!=null && mSimilarGestureList.size()>0 ){ 
            setSaveClickable(false);
            // The best match is the gesture being edited, so the user redrew the same shape. No
            // gesture change is recorded, and the stored stroke is kept.
            if(mSimilarGestureList.get(0).getGestureName().equals(mInitialGestureInfo.getGestureName())){
                mChangeGesture = false;
                mNewGesture = null;
                
                // With the gesture unchanged, a pending command change alone can be saved, so Save
                // is enabled. The similar list is skipped either way.
                if(mChangeCommand){
                    setSaveClickable(true);
                }
                return;
            }
            // The stroke resembles another stored gesture. Save is blocked, and the matches are
            // listed in place of the command tabs.
            mHasSimilar = true;
            setSaveClickable(false);
            
            List<DiyGestureInfo> gestureList = new ArrayList<DiyGestureInfo>();
            // The list shown is filled from a second recogizeGesture call, not from
            // mSimilarGestureList.
            gestureList = mDiyGestureBusiness.recogizeGesture(gesture);
            mGestureSimilarListAdapter.setData(gestureList);
            mGestureSimilarListAdapter.notifyDataSetChanged();
            mTabRelativeLayout.setVisibility(View.GONE);
            mSimilarLinearLayout.setVisibility(View.VISIBLE);
        }else{           
            // No conflict, so the new stroke alone is enough to allow saving.
            setSaveClickable(true);
        }
        
        
    }
    @Override
    public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) { 
    }
    @Override
    public void onGesture(GestureOverlayView overlay, MotionEvent event) { 
        
    }
    @Override
    public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) { 
    }
    @Override
    public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) { 
    }
    
    /**
     * Shared by both command lists. mSelectTab tells which list the tap came from, so the tab must
     * be set before any row is tapped.
     */
    class ItemClickListener implements ListView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) { 
            
            mNewSelectPosition = position;
            if(mSelectTab == 0){ 
                // Only the rows currently on screen are children, so their check marks are hidden
                // by hand. The adapter position set below marks rows that are bound later.
                int childCount = parent.getChildCount();
                View child;
                for(int i=0;i<childCount;i++){
                    child = parent.getChildAt(i);
                    mAppViewHolder = (DiyGestureAppCommandAdpater.AppViewHolder)child.getTag();
                    if(mAppViewHolder.select.getVisibility() == View.VISIBLE){
                        mAppViewHolder.select.setVisibility(View.INVISIBLE);
                    }
                }
                mAppViewHolder = (DiyGestureAppCommandAdpater.AppViewHolder)view.getTag();
                
                mAppViewHolder.select.setVisibility(View.VISIBLE); 
                
                if(mNewSelectPositionInTab != 0){
                    mNewSelectPositionInTab = 0;
                }
                // Keeps the app's intent and title as the pending command; the shortcut type is
                // left unchanged.
                ShortcutInfo info = mAppItems.get(position);
                mNewIntent = info.intent;
                mNewCommandName = (String)info.title;
                mAppCommandAdapter.setPosition(position);
                // The other list loses its mark and is refreshed, even though it is hidden.
                mShortcutCommandAdapter.setPosition(-1);
                mShortcutCommandAdapter.notifyDataSetChanged();
            }else if(mSelectTab == 1){
                int childCount = parent.getChildCount(); 
                View child; 
                for(int i=0;i<childCount;i++){
                    child = parent.getChildAt(i);
                    mShortcutViewHolder = (DiyGestureShortcutCommandAdpater.ShortcutViewHolder)child.getTag();
                    if(mShortcutViewHolder.select.getVisibility() == View.VISIBLE){
                        mShortcutViewHolder.select.setVisibility(View.INVISIBLE);
                    }
                }
                mShortcutViewHolder = (DiyGestureShortcutCommandAdpater.ShortcutViewHolder)view.getTag();
                mShortcutViewHolder.select.setVisibility(View.VISIBLE); 
                
                if(mNewSelectPositionInTab != 1){
                    mNewSelectPositionInTab = 1;
                }
                // Keeps the shortcut's type and name as the pending command; any earlier intent is
                // left as it was.
                ShortcutResponseInfo info = mShortcutItems.get(position);
                mNewShortcutType = info.getShortcutType();
                mNewCommandName = info.getShortcutName();
                mAppCommandAdapter.setPosition(-1);
                mShortcutCommandAdapter.setPosition(position);
                mAppCommandAdapter.notifyDataSetChanged();
            }
            
            // Save is turned off first and turned back on below only if the new state allows it.
            setSaveClickable(false);
            // Example: the gesture started on the app tab at row 2. Tapping app row 2 again
            // cancels the command change and clears the pending values, but tapping row 2 on the
            // shortcut tab counts as a change, because the tabs differ.
            if(position == mInitialSelectPosition && mSelectTab == mInitialSelectTab){
                mChangeCommand = false;
                mNewIntent = null;
                mNewCommandName = null;
                mNewShortcutType = -1;
                //判断下是不是要将save由不可点击变为可点击
                if(mChangeGesture && mIsDraw && !mHasSimilar){
                    setSaveClickable(true);
                }
            }
            else{ 
                mChangeCommand = true;
                // A changed command still needs a shown gesture that does not clash with another
                // stored one.
                if(mIsDraw && !mHasSimilar){
                    setSaveClickable(true);
                }
            }
                
        }
    }
    
    /**
     * Changes the background only when the clickable state actually flips, so repeated calls with
     * the same value do nothing.
     */
    private void setSaveClickable(boolean isClickable){
        if(isClickable){
            if(!mSaveButton.isClickable()){
                mSaveButton.setClickable(true);
                mSaveButton.setBackgroundDrawable(mSaveClickable);
            }
        }
        else{
            if(mSaveButton.isClickable()){
                mSaveButton.setClickable(false);
                mSaveButton.setBackgroundDrawable(mSaveUnclickable);
            }
        }
    }
    
    //set the select tab
    private void setTab(int type){
        switch(type){
        case 0:
            mSelectTab = 0;
            mInitialSelectTab = 0;
            mNewSelectPositionInTab = 0;
            break;
        case 1:
            mSelectTab = 1;
            mInitialSelectTab = 1;
            mNewSelectPositionInTab = 1;
            break;
        default:
            mSelectTab = 0;
            mInitialSelectTab = 0;
            mNewSelectPositionInTab = 0;
            break;
        }
        
    }
    
    /**
     * Used on restore. Only the starting tab is recomputed here, because mSelectTab and
     * mNewSelectPositionInTab already came from the bundle.
     */
    private void setInitialTab(int type){
        switch(type){
        case 0:
            mInitialSelectTab = 0;
            break;
        case 1:
            mInitialSelectTab = 1;
            break;
        default:
            mInitialSelectTab = 0;
            break;
        }
    }
    
    /**
     * Recycles the earlier preview, renders the gesture at the configured width, height and inset
     * in the draw color, and adds it to the overlay inside a new ImageView. Callers hide the
     * overlay right after, and Clear or clearData removes the image.
     */
    private void setBitmap(Gesture gesture){
        if(mBitmap!=null && !mBitmap.isRecycled()){
            mBitmap.recycle();
        }
        ImageView iv = new ImageView(getContext());

        mBitmap = gesture.toBitmap(mShowWidth, mShowHeight, mInset, mGestureColor);
        iv.setImageBitmap(mBitmap);
        mGestureOverlayView.addView(iv); 
    }
    
    /**
     * Marks the row in the list named by mNewSelectPositionInTab and clears the other list.
     * Example: tab 1 and position 4 give app -1 and shortcut 4. The -1 left by clearData clears
     * both.
     */
    private void setPosition(int position){
        switch(mNewSelectPositionInTab){
        case 0:
            mAppCommandAdapter.setPosition(position);
            mShortcutCommandAdapter.setPosition(-1);
            break;
        case 1:
            mAppCommandAdapter.setPosition(-1);
            mShortcutCommandAdapter.setPosition(position);
            break;
        default:
            mAppCommandAdapter.setPosition(-1);
            mShortcutCommandAdapter.setPosition(-1);
            break;
        }
    }
    
    /**
     * Rebuilds the screen from the data handed in earlier. setData and setInitialGestureInfo, or
     * restoreInstanceState, must come first, because the initial gesture info is read without a
     * null check.
     */
    public void reset() {
        
        mAppCommandAdapter.setData(mAppItems);
        mAppCommandAdapter.notifyDataSetChanged();
        mShortcutCommandAdapter.setData(mShortcutItems);
        mShortcutCommandAdapter.notifyDataSetChanged();
        
        AbstractCommand command = mInitialGestureInfo.getGestureCommand();
        mInitialGesture = mInitialGestureInfo.getGesture();
        
        //initial the bool 
        mChangeGesture=false; 
        mChangeCommand=false;
       
        setSaveClickable(false);
        
        mTabRelativeLayout.setVisibility(View.VISIBLE);
        mSimilarLinearLayout.setVisibility(View.GONE);
        
        // Fresh open: the tab comes from the stored command's type, the stored gesture is shown if
        // there is one, and the starting row is looked up through DiyGestureBusiness.
        if(!mIsRestore){ 
            
            setTab(command.getCommandType());  
                   
            //get the new command used to modify the gesture action.
            mNewCommandName = command.getCommandName();
            if(mInitialGesture!=null){
                setBitmap(mInitialGesture);
                mDiyGestureItemView.setGestureImageView(mInitialGesture);
                mDiyGestureItemView.setVisibility(View.VISIBLE);
                mGestureOverlayView.setVisibility(View.GONE);
                mIsDraw = true;
            }
            mInitialSelectPosition = mDiyGestureBusiness.getPosition(command);
            setPosition(mInitialSelectPosition);
        }
        //restore
        else{
            // Restore path: the pending values come from the bundle, and mInitialSelectPosition is
            // also restored from it rather than looked up again.
            setInitialTab(command.getCommandType()); 
            // An unsaved new stroke takes priority over the stored gesture. The stored gesture is
            // shown only if one had been displayed before the restore.
            if(mNewGesture !=null ){
                setBitmap(mNewGesture);
                mDiyGestureItemView.setGestureImageView(mNewGesture);
                mDiyGestureItemView.setVisibility(View.VISIBLE);
                mGestureOverlayView.setVisibility(View.GONE); 
                mChangeGesture = true;
            }else if(mInitialGesture!=null && mIsDraw){
                setBitmap(mInitialGesture);
                mDiyGestureItemView.setGestureImageView(mInitialGesture);
                mDiyGestureItemView.setVisibility(View.VISIBLE);
                mGestureOverlayView.setVisibility(View.GONE);
            }
            // Neither an app intent nor a shortcut type is pending, so the original row is marked.
            // Otherwise the pending choice is marked and counts as a command change.
            if(mNewIntent==null && mNewShortcutType==-1 ){
                setPosition(mInitialSelectPosition);
            }
            else{
                mChangeCommand = true;
                setPosition(mNewSelectPosition);
            }
            
            // Same rule as during live editing: something changed, a gesture is shown, and there
            // is no clash with another gesture.
            if(mIsDraw && ( mChangeGesture || mChangeCommand ) && !mHasSimilar){
                setSaveClickable(true);
            }
        } 
        
        show();
    }
    
    /**
     * Drops all pending and initial state, empties both adapters and resets the overlay for
     * drawing. mChangeGesture, mChangeCommand and mIsFromGestureList are left as they are; reset
     * sets the first two again on the next open.
     */
    public void clearData() {
        mInitialGestureInfo = null;
        mInitialGesture = null;
        mInitialSelectPosition = -1;
        mNewGesture = null;
        mNewIntent = null;
        mNewShortcutType = -1;
        mNewSelectPosition = -1;
        mNewSelectPositionInTab = -1;
        mSelectTab = 0;
        mInitialSelectTab = 0; 
        // mInitialSelectPosition is -1 at this point, so both adapters lose their marked row.
        mAppCommandAdapter.setPosition(mInitialSelectPosition);
        mAppCommandAdapter.setData(null);
        mAppCommandAdapter.notifyDataSetInvalidated();
        mShortcutCommandAdapter.setPosition(mInitialSelectPosition);
        mShortcutCommandAdapter.setData(null);
        mShortcutCommandAdapter.notifyDataSetInvalidated();
        mGestureOverlayView.clear(false);
        mGestureOverlayView.removeAllViews(); 
        mGestureOverlayView.setVisibility(View.VISIBLE);
       mDiyGestureItemView.setVisibility(View.GONE);
       mIsDraw = false;
       mHasSimilar = false;
       mIsRestore = false;
       mSimilarGestureList = null;
    }

    /**
     * Shows the list for the current tab. Any value other than 0 or 1 leaves the views as they
     * are.
     */
    private void show() {
        switch(mSelectTab){
        case 0:
            showAppList();
            break;
        case 1:
            showShortcutList();
            break;
        }
    }
    
    private void showAppList(){ 
        mAppTextView.setTextColor(mSelectedColor);
        mShortcutTextView.setTextColor(mUnselectedColor);
        
        mSelectAppImageView.setVisibility(View.VISIBLE);
        mSelectShortcutImageView.setVisibility(View.INVISIBLE);
        
        mAppCommandListView.setVisibility(View.VISIBLE);
        mShortcutCommandListView.setVisibility(View.GONE);
    }
    private void showShortcutList(){
        mShortcutTextView.setTextColor(mSelectedColor);
        mAppTextView.setTextColor(mUnselectedColor);
        
        mSelectShortcutImageView.setVisibility(View.VISIBLE);
        mSelectAppImageView.setVisibility(View.INVISIBLE);
        
        mAppCommandListView.setVisibility(View.GONE);
        mShortcutCommandListView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Stores the lists that the command lists display. reset hands them to the adapters again,
     * because clearData empties them.
     */
    public void setData(List<ShortcutInfo> appList, List<ShortcutResponseInfo> shortCutList){
        mAppItems = appList;
        mShortcutItems = shortCutList;
        mAppCommandAdapter.setData(mAppItems);
        mAppCommandAdapter.notifyDataSetChanged();
        mShortcutCommandAdapter.setData(mShortcutItems);
        mShortcutCommandAdapter.notifyDataSetChanged();
    }
    
    public void setInitialGestureInfo(DiyGestureInfo gestureInfo){
        mInitialGestureInfo = gestureInfo;
    }
    
    public void setLauncher(WeakReference<ILauncher> launcher){
        mLauncher = launcher;
    }
    
    /**
     * Applies the pending changes to the same DiyGestureInfo object: first the stroke, then the
     * command, each through its own business call. Then it clears state and returns to the list
     * view.
     */
    class SaveGestureListener implements OnClickListener{
        @Override
        public void onClick(View v) {
             
            if(mChangeGesture){   
                mInitialGestureInfo.setGesture(mNewGesture);
                mDiyGestureBusiness.modifyGestureResetGesture(mInitialGestureInfo);
            }
            
            if(mChangeCommand){
                // mNewSelectPositionInTab supplies the command type (0 for app, 1 for shortcut),
                // the same values that setTab reads from getCommandType.
                AbstractCommand command = CommandFactory.createCommand(mNewSelectPositionInTab,mNewCommandName , mNewIntent, mNewShortcutType);
                mInitialGestureInfo.setGestureCommand(command);
                mDiyGestureBusiness.modifyGestureResetAction(mInitialGestureInfo);
            }
            
            clearData();
            mGestureViewShowListener.show(3);
            mGestureViewShowListener.showModifyGestureSuccess();
        }
    }
    
    //Save the instance state
    public void saveInstanceState(Bundle bundle){
        // Stores the edited gesture by name rather than as an object, the pending intent as a URI
        // string only when one is set, and the pending gesture as a parcelable, which may be null.
        // mInitialGestureInfo must be set, because its name is read without a check.
        if(bundle!=null){
            bundle.putString("launcher.diy_gesture_modify_initial_command_name", mInitialGestureInfo.getGestureName());
            if(mNewIntent != null){
                bundle.putString("launcher.diy_gesture_modify_new_intent",mNewIntent.toURI());
            }
            bundle.putInt("launcher.diy_gesture_modify_intial_select_position", mInitialSelectPosition);
            bundle.putParcelable("launcher.diy_gesture_modify_new_gesture", mNewGesture);
            bundle.putString("launcher.diy_gesture_modify_new_command_name", mNewCommandName);
            bundle.putInt("launcher.diy_gesture_modify_new_goshortcuttype", mNewShortcutType);
            bundle.putInt("launcher.diy_gesture_modify_select_tab", mSelectTab);
            bundle.putInt("launcher.diy_gesture_modify_select_position", mNewSelectPosition);
            bundle.putInt("launcher.diy_gesture_modify_select_position_in_tab", mNewSelectPositionInTab);
            bundle.putBoolean("launcher.diy_gesture_modify_draw_gesture", mIsDraw);
            bundle.putBoolean("launcher.diy_gesture_modify_has_similar_gesture",mHasSimilar);
            bundle.putBoolean("launcher.diy_gesture_modify_is_from_list", mIsFromGestureList);
        }
    }
    
    //Resotre from the bundle
    public void restoreInstanceState(Bundle bundle){
        // Set even when the bundle is null, so the next reset always takes the restore branch.
        mIsRestore = true;
        if(bundle!=null){
             String name = bundle.getString("launcher.diy_gesture_modify_initial_command_name");
             // The gesture being edited is found again by the name saved in saveInstanceState.
             mInitialGestureInfo = mDiyGestureBusiness.getDiyGestureInfoByGestureName(name);
             mInitialSelectPosition = bundle.getInt("launcher.diy_gesture_modify_intial_select_position");
             String uri = bundle.getString("launcher.diy_gesture_modify_new_intent");
             
             // An absent or empty URI leaves mNewIntent unchanged. A parse failure is only printed
             // and also leaves it unchanged.
             if(uri != null && !uri.equals("")){
                 try {
                    mNewIntent = Intent.parseUri(uri, 0);
                } catch (URISyntaxException e) { 
                    e.printStackTrace();
                }
             }
             mNewGesture = bundle.getParcelable("launcher.diy_gesture_modify_new_gesture");
             mNewCommandName = bundle.getString("launcher.diy_gesture_modify_new_command_name");
             // Missing int keys read as 0, not -1, so a bundle that lacks these keys restores as
             // if the app tab were chosen.
             mNewShortcutType = bundle.getInt("launcher.diy_gesture_modify_new_goshortcuttype");
             mSelectTab = bundle.getInt("launcher.diy_gesture_modify_select_tab");
             mNewSelectPosition = bundle.getInt("launcher.diy_gesture_modify_select_position");
             mNewSelectPositionInTab = bundle.getInt("launcher.diy_gesture_modify_select_position_in_tab");
             mIsDraw = bundle.getBoolean("launcher.diy_gesture_modify_draw_gesture");
             mHasSimilar = bundle.getBoolean("launcher.diy_gesture_modify_has_similar_gesture");
             mIsFromGestureList = bundle.getBoolean("launcher.diy_gesture_modify_is_from_list");
        }
        
    }
    
    /**
     * Decides which view Cancel returns to, and it is kept across a save and restore.
     */
    public void setIsFromGestureList(boolean isFromGestureList){
        mIsFromGestureList = isFromGestureList;
    }
}
