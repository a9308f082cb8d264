/*
 * Draws a folder as a launcher icon and lets shortcuts be dropped onto it. prepareIcon builds a
 * closed drawable and an open drawable from a folder background, a 2x2 grid of the first content
 * icons, and an open or closed top overlay, all sized to the icon size in settings. A folder can
 * instead show a custom image stored in its info as bytes. Each image can come from the active
 * theme or from packaged resources. update and resetIcon then place the drawable according to the
 * display type: as the top compound drawable, as the view background, or through setIcon for the
 * editor. The folder info must be set, through a factory or setFolderInfo, before prepareIcon or
 * update runs, because both branch on it.
 */
package com.go.component.folder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.go.component.BubbleTextView;
import com.go.data.ItemInfo;
import com.go.data.ShortcutInfo;
import com.go.data.UserFolderInfo;
import com.go.framework.IScreenModel;
import com.go.framework.IconCache;
import com.go.framework.LauncherApplication;
import com.go.graphics.ImageExplorer;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.R;
import com.go.launcherpad.data.theme.ThemeManager;
import com.go.launcherpad.data.theme.bean.FolderThemeBean;
import com.go.launcherpad.drag.DragSource;
import com.go.launcherpad.folderhandler.FolderElementHandlingListener;
import com.go.launcherpad.notification.NotificationControler;
import com.go.launcherpad.pref.SettingScreenInfo;
import com.go.launcherpad.workspace.Workspace;
import com.go.utils.BitmapUtility;

import java.util.List;

public class FolderIcon extends BubbleTextView {

    /**
     * Upper bound on how many content icons combinDraw draws into the folder image; with two
     * columns this gives a 2x2 grid.
     */
    private static final int INNER_ICON_SIZE = 4;
    private static final int INNER_ICON_COLS = 2;
    
    public static final String DEFAULT_RAWICON_RES = "folder_icon_bg";
    public static final String DEFAULT_OPEN_RES = "folder_icon_open_top";
    public static final String DEFAULT_CLOSE_RES = "folder_icon_top";
    
	private Context mContext;
    
    /**
     * Display modes that update and resetIcon switch on: a workspace icon uses a top compound
     * drawable, a dock icon uses the view background, and an editor icon goes through setIcon
     * sizing.
     */
    public static final int TYPE_WORKSPACE = 0;
	public static final int TYPE_DOCK = 1;
	public static final int TYPE_EDITOR = 3;
	
	protected int mFolderIconType = TYPE_WORKSPACE;
	
	/**
	 * The closed image is shown normally; resetIcon shows the open image instead while
	 * mInfo.opened is set.
	 */
	private Drawable mCloseIcon;
	private Drawable mOpenIcon;

    /**
     * Stays null for the editor placeholder created by fromXml(resId, context, group), and several
     * methods branch on that.
     */
    public UserFolderInfo mInfo;
    
    /**
     * Consulted by acceptDrop, which refuses drops while this listener reports that folder
     * elements need handling.
     */
    private FolderElementHandlingListener mFolderElementHandlingListener; 

    public FolderIcon(Context context) {
        super(context);
        mContext = context;
    }

    public FolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
    
	public void setFolderIconType(int folderIconType){
		mFolderIconType = folderIconType;
	}
	
	public int getFolderIconType(){
		return mFolderIconType;
	}
    
    public void setFolderInfo(UserFolderInfo folderInfo, int folderIconType) {
        setFolderInfoWithoutUpadte(folderInfo, folderIconType);
        update();
    }
    
    /**
     * Only stores the info and tag; the drawables keep their old content until update or
     * prepareIcon is called.
     */
    public void setFolderInfoWithoutUpadte(UserFolderInfo folderInfo, int folderIconType) {
		mFolderIconType = folderIconType;

        mInfo = folderInfo;
        setTag(folderInfo);
    }

    /**
     * Builds a workspace icon whose closed image is the top compound drawable at its intrinsic
     * size.
     */
    public static FolderIcon fromXml(int resId, Context context, ViewGroup group, UserFolderInfo folderInfo) {
        FolderIcon icon = (FolderIcon) LayoutInflater.from(context).inflate(resId, group, false);
		icon.mFolderIconType = TYPE_WORKSPACE;
        
        icon.setText(folderInfo.title);
        
        icon.setTag(folderInfo);
        icon.mInfo = folderInfo;
        
        icon.prepareIcon();
        icon.setCompoundDrawablesWithIntrinsicBounds(null, icon.mCloseIcon, null, null);
        
        return icon;
    }
    
    /**
     * Builds an editor icon whose closed image is sized by setIcon. Because the type is already
     * TYPE_EDITOR when prepareIcon runs, a stored custom image is not loaded here.
     */
    public static FolderIcon fromXmlForEditor(int resId, Context context, ViewGroup group, UserFolderInfo folderInfo) {
        FolderIcon icon = (FolderIcon) LayoutInflater.from(context).inflate(resId, group, false);
        icon.mFolderIconType = TYPE_EDITOR;
        
        icon.setText(folderInfo.title);
        icon.setTag(folderInfo);
		icon.mInfo = folderInfo;
		
		icon.prepareIcon();
       
        icon.setIcon(icon.mCloseIcon);

        return icon;
    }
    
    /**
     * Builds a dock icon with no label, which shows its closed image as the view background.
     */
    public static FolderIcon fromXmlForDock(int resId, Context context, ViewGroup group, UserFolderInfo folderInfo) {
        FolderIcon icon = (FolderIcon) LayoutInflater.from(context).inflate(resId, group, false);
        icon.mFolderIconType = TYPE_DOCK;

        icon.setTag(folderInfo);
        icon.mInfo = folderInfo;
        
        icon.prepareIcon();
        icon.setBackgroundDrawable(icon.mCloseIcon);

        return icon;
    }
    
    /**
     * Without folder info, prepareIcon takes the editor placeholder branch, and setIcon sizes the
     * placeholder to application_icon_size.
     */
    public static FolderIcon fromXml(int resId, Context context, ViewGroup group){
    	FolderIcon icon = (FolderIcon)LayoutInflater.from(context).inflate(resId, group, false);
    	icon.mFolderIconType = TYPE_EDITOR;
    	icon.prepareIcon();
    	icon.setIcon(icon.mCloseIcon);
    	
    	return icon;
    }
    
    /**
     * Picks the bounds in three ways: application_icon_size when there is no info, intrinsic size
     * when the stored width and height are both -1, and otherwise the stored width and height.
     */
    private void setIcon(Drawable drawable){
    	if(mInfo == null){
    		int appsize = (int)getResources().getDimensionPixelSize(R.dimen.application_icon_size);
            drawable.setBounds(0, 0, appsize, appsize);
    		setCompoundDrawables(null, drawable, null, null);
    	}else if(mInfo.iconHeight == -1 && mInfo.iconWidth == -1){
    		setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    	}else{
    		drawable.setBounds(0, 0, mInfo.iconWidth, mInfo.iconHeight);
    		setCompoundDrawables(null, drawable, null, null);
    	}
    }
    
    /**
     * Ignores null, so the closed image cannot be cleared through this setter.
     */
    public void setCloseIcon(Drawable icon){
    	if(icon != null){
    		mCloseIcon = icon;
    	}
    }
    
    /**
     * Stretches the background to outerWidth by outterHeight, which may change its aspect ratio,
     * then draws up to four content icons on top in a 2x2 grid. It returns null when there is no
     * background, no folder info, or no bitmap could be allocated.
     */
    public Bitmap combinDraw(Drawable rawDrawable, boolean hasDrawInnerPic, int outerWidth, int outterHeight) {
		Bitmap bitmap = null;
		if(rawDrawable == null || mInfo == null)
			return null;
		
		Paint paint = new Paint();
		paint.setDither(true);
		paint.setAntiAlias(true);
		
		int w = rawDrawable.getIntrinsicWidth();
		int h = rawDrawable.getIntrinsicHeight();
		// An OutOfMemoryError is caught and leaves bitmap null, so the method returns null instead
		// of throwing.
		try {
			bitmap = Bitmap.createBitmap(outerWidth, outterHeight, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			System.gc();
		}
		
		if (bitmap == null) {
			return null;
		} else {
			Canvas canvas = new Canvas(bitmap);
			
			// The background must be a BitmapDrawable for this cast to succeed.
			Bitmap folderbackBitmap = ((BitmapDrawable) rawDrawable).getBitmap();
			float scaleFactorW = outerWidth / (float) w;
			float scaleFactorH = outterHeight / (float) h;

			Matrix matrixBg = new Matrix();
			matrixBg.reset();
			matrixBg.postScale(scaleFactorW, scaleFactorH);

            // Without a usable background the inner icons are still drawn
            if (folderbackBitmap != null && !folderbackBitmap.isRecycled()) {
				canvas.drawBitmap(folderbackBitmap, matrixBg, paint);
				// With hasDrawInnerPic false, only the stretched background is returned.
				if (!hasDrawInnerPic) {
					return bitmap;
				}
            }

            IconCache mIconCache = LauncherApplication.getIconCache();
            
			int curColunm = 0;
			int row = 0;
			Matrix matrix = new Matrix();
			int childCount = mInfo.contents.size();
            int max = Math.min(INNER_ICON_SIZE, childCount);
			for (int i = 0; i < max; ++i) {
				ShortcutInfo item = mInfo.contents.get(i);
				// Skipped items do not advance the grid position, so the next drawable icon takes
				// their slot. Only the first four indices are examined, though, so fewer than four
				// icons can appear.
				if (item==null)
					continue;
				
				Bitmap folderbackBitmapInner = item.getIcon(mIconCache);
				if(folderbackBitmapInner == null || folderbackBitmapInner.isRecycled()){
				    continue;
				}
				    
				float iconLeft = outerWidth * 0.12F;
				float iconTop = iconLeft;
				float focusGap = outerWidth * 0.015F;
	            // Example for outerWidth 72: the margin is 8.64 and the gap is 1.08. (int)(72 -
	            // 17.28 - 2.16) = 52, and 52 / 2 gives 26 px cells. The second column then starts
	            // at 8.64 + 26 + 2.16 = 36.8.
	            int iconsize = (int) (outerWidth - 2 * iconLeft - 2 * focusGap) / INNER_ICON_COLS;
	            
	            iconLeft = iconLeft + curColunm * (iconsize + focusGap * 2);
	            iconTop = iconTop + row * (iconsize + focusGap * 2);
	            
				float scaleX = (float) iconsize / folderbackBitmapInner.getWidth();
				float scaleY = (float)iconsize / folderbackBitmapInner.getHeight();

				matrix.reset();
				matrix.postScale(scaleX, scaleY);
				matrix.postTranslate(iconLeft, iconTop);
				canvas.drawBitmap(folderbackBitmapInner, matrix, paint);
				// The grid fills left to right and wraps to the next row after INNER_ICON_COLS
				// icons.
				curColunm++;
				if (curColunm >= INNER_ICON_COLS) {
					curColunm = 0;
					row++;
				}
			}
		}
		return bitmap;
	}
    
    /**
     * Builds mCloseIcon and mOpenIcon. A type 5 custom image is decoded only once, and later calls
     * return early. A type 9 themed custom image is rebuilt on every call, because its content
     * icons may have changed. Every other case composes the default folder image.
     */
    public void prepareIcon() {
        if(mInfo != null){
        	if (mInfo.icon_type == 5 && mCloseIcon==null) {
        		if(mInfo.icon_custom != null && TYPE_EDITOR != mFolderIconType) {
        			setCustomIcon(mInfo.icon_custom);
        			return;
        		}
        	} else if(mInfo.icon_type == 5 && mCloseIcon != null){
        		return;
        	}
        	
        	// When a type 9 folder has a closed image but no custom bytes, the code falls through
        	// and composes the default image.
        	if (mInfo.icon_type == 9 && mCloseIcon==null) {
        		if(mInfo.icon_custom != null && TYPE_EDITOR != mFolderIconType) {
        			setCustomThemeFolderIcon(mInfo.icon_custom);
        			return;
        		}
        	} else if(mInfo.icon_type == 9 && mCloseIcon != null && mInfo.icon_custom != null){
        		setCustomThemeFolderIcon(mInfo.icon_custom);
        		return;
        	}
        }
        
        Context context = getContext();
	    Resources resource = context.getResources();
        
	    // An editor icon with no folder info gets a fixed placeholder image, used for both the
	    // open and the closed state.
	    if(mInfo == null && TYPE_EDITOR == mFolderIconType){
	    		mCloseIcon = resource.getDrawable(R.drawable.folder_edit_new_icon_bg);
	    		mOpenIcon = mCloseIcon;
        } else {
		    Matrix  matrix = new Matrix();
			
			// The image is square, with its side taken from the icon size in settings.
			int iconSize = SettingScreenInfo.getIconSizeInSetting(getContext());
			int w = iconSize;
			int h = iconSize;	

        	// mCloseIcon is first set to the plain background. It keeps that value if composition
        	// fails or the top overlay is missing.
        	mCloseIcon = getFolderDrawableById(R.drawable.folder_icon_bg);
        	Bitmap bitmap = null;
        	Bitmap newBitmap = combinDraw(mCloseIcon, true, w, h);
		    if (newBitmap != null) {
		    	// An immutable result is copied to a mutable bitmap so that a Canvas can draw onto
		    	// it, and the immutable original is then recycled.
		    	if(newBitmap.isMutable()){
		    		bitmap = newBitmap;
        		}else{
        			try {
        				bitmap = Bitmap.createBitmap(newBitmap.copy(Bitmap.Config.ARGB_8888, true));
        			} catch (OutOfMemoryError e) {
        				System.gc();
        			}
        			newBitmap.recycle();
        		}
		    	
			    if (bitmap != null) {
			    	Canvas canvas = null;
			    	Paint paint = new Paint();
        			paint.setDither(true);
        			paint.setAntiAlias(true);
			    	
        			// The open image is built before the closed top overlay is drawn onto bitmap,
        			// so it holds the background, the content icons and only the open top.
        			Bitmap folderIconOpenTop = null;
	    			try {
    					// Any failure here, such as a drawable that is not a BitmapDrawable,
    					// leaves the overlay null. The open image is then not rebuilt and keeps
    					// its previous value.
    					folderIconOpenTop = ((BitmapDrawable)getFolderDrawableById(R.drawable.folder_icon_open_top)).getBitmap();
    				} catch (Exception e) {
    				}
    				if (folderIconOpenTop != null) {
    					try {
	    					int h2 = folderIconOpenTop.getHeight();
		
	    					// The overlay is scaled uniformly so that its height matches the icon
	    					// side. For example, a 96 px tall top and a 72 px icon give a factor
	    					// of 0.75.
	    					float scaleFactor2 = w / (float)h2;
	    					matrix.reset();
	    	    			matrix.postScale(scaleFactor2, scaleFactor2);
	    	    			
	    	    			Bitmap combinBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    					canvas = new Canvas();
		    				canvas.setBitmap(combinBitmap);
		    				canvas.drawBitmap(bitmap, 0, 0, paint);
		    				
		    				canvas.drawBitmap(folderIconOpenTop, matrix, paint);
		    				mOpenIcon = new BitmapDrawable(resource, combinBitmap);
		    				mOpenIcon.setBounds(0, 0, mOpenIcon.getIntrinsicWidth(), mOpenIcon.getIntrinsicHeight());
    					} catch (Exception e) {
    					}
	    			}
	    			
	    			Bitmap folderIconTop = null;
    				try {
    					folderIconTop = ((BitmapDrawable)getFolderDrawableById(R.drawable.folder_icon_top)).getBitmap();
				    } catch (Exception e) {
					}
	
		    		if (folderIconTop != null) {
						int h3 = folderIconTop.getHeight();
		
						float scaleFactor3 = w / (float)h3;
						matrix.reset();
						matrix.postScale(scaleFactor3, scaleFactor3);
				    	try {
				    		// The canvas from the open-image step is reused and pointed back at
				    		// bitmap. The closed top is then drawn directly onto it.
				    		if(canvas == null) {
				    			canvas = new Canvas(bitmap);
				    		} else {
				    		    canvas.setBitmap(bitmap);
                            }
		    			    canvas.drawBitmap(folderIconTop, matrix, paint);
					    	mCloseIcon = new BitmapDrawable(resource, bitmap);
					    } catch (Exception e) {
					    }
					}
                }
			}
        }
    }
    
    /**
     * Stores the bytes as a type 5 custom icon, except in the editor, where nothing changes. When
     * the icon size model is 2, the decoded image is used at its own size; otherwise it is scaled
     * to the settings icon size. Open and closed share one drawable, bounded to the icon size.
     */
    public void setCustomIcon(byte[] dataBuffer){
        if (TYPE_EDITOR != mFolderIconType) {
			mInfo.icon_custom = dataBuffer;
        	mInfo.icon_type = 5;
        	
        	if (SettingScreenInfo.getInstance(LauncherApplication.getSettings()).getScreenIconSizeModel() == 2) {
        		BitmapDrawable drawable = new BitmapDrawable(BitmapFactory.decodeByteArray(mInfo.icon_custom, 0, mInfo.icon_custom.length));
	        	drawable.setTargetDensity(getContext().getResources().getDisplayMetrics());
	        	mCloseIcon = drawable;
        	} else {
        		int iconSize = SettingScreenInfo.getIconSizeInSetting(getContext());
        		Bitmap bitmap = BitmapFactory.decodeByteArray(mInfo.icon_custom, 0, mInfo.icon_custom.length);
        		BitmapDrawable drawable = new BitmapDrawable(
        				BitmapUtility.scaleToFixIcon(
        						bitmap,
        						iconSize));
        		drawable.setTargetDensity(getContext().getResources().getDisplayMetrics());
        		mCloseIcon = drawable;
        	}
        	
        	int w = SettingScreenInfo.getIconSizeInSetting(getContext());
			int h = SettingScreenInfo.getIconSizeInSetting(getContext());
        	mOpenIcon = mCloseIcon;
			mCloseIcon.setBounds(0, 0, w, h);
			mOpenIcon.setBounds(0, 0, w, h);
        } 
    }

    /**
     * Works like setCustomIcon but marks the folder as type 9. It then passes the decoded custom
     * image through combinDraw, so the content icons are drawn over it.
     */
    public void setCustomThemeFolderIcon(byte[] dataBuffer){
        if (TYPE_EDITOR != mFolderIconType) {
			mInfo.icon_custom = dataBuffer;
			mInfo.icon_type = 9;
			
        	if (SettingScreenInfo.getInstance(LauncherApplication.getSettings()).getScreenIconSizeModel() == 2) {
        		BitmapDrawable drawable = new BitmapDrawable(BitmapFactory.decodeByteArray(mInfo.icon_custom, 0, mInfo.icon_custom.length));
        		drawable.setTargetDensity(getContext().getResources().getDisplayMetrics());
	        	mCloseIcon = drawable;
        	} else {
        		int iconSize = SettingScreenInfo.getIconSizeInSetting(getContext());
        		Bitmap bitmap = BitmapFactory.decodeByteArray(mInfo.icon_custom, 0, mInfo.icon_custom.length);
        		BitmapDrawable drawable = new BitmapDrawable(
        				BitmapUtility.scaleToFixIcon(
        						bitmap,
        						iconSize));
	        	mCloseIcon = drawable;
        	}

        	int w = SettingScreenInfo.getIconSizeInSetting(getContext());
			int h = SettingScreenInfo.getIconSizeInSetting(getContext());
			Bitmap bitmap = combinDraw(mCloseIcon, true, w, h);
			mCloseIcon = new BitmapDrawable(bitmap);
			((BitmapDrawable)mCloseIcon).setTargetDensity(getContext().getResources().getDisplayMetrics());
        	mOpenIcon = mCloseIcon;
			mCloseIcon.setBounds(0, 0, w, h);
			mOpenIcon.setBounds(0, 0, w, h);
        }
    }

    /**
     * Accepts a drop only while the icon is visible and the dragged object is an ItemInfo other
     * than this folder. dragFromItself[0] is set when the item is already in the folder. A folder
     * with 36 or more items accepts only such items. Only item type 1 is allowed, and it is still
     * refused while the listener asks to handle folder elements.
     */
    public boolean acceptDrop(DragSource source, Object dragInfo, boolean[] dragFromItself) {

        if ((getVisibility() == View.VISIBLE) && dragInfo != mInfo && ( dragInfo instanceof ItemInfo)) {
      
            List<ShortcutInfo> contents = mInfo.contents;
            ItemInfo cnInfo = (ItemInfo) dragInfo;
            int conunt = contents.size();
            for (int i = 0; i < conunt; i++) {
                if (contents.get(i) == cnInfo){
                    dragFromItself[0] = true;
                    break;
                }
            }          
            if (conunt >= 36 && !dragFromItself[0])
                return false;
                        
            int itemType = cnInfo.itemType; 
            if (itemType == 1 && mFolderElementHandlingListener != null
                    && mFolderElementHandlingListener.needHandleFolderElement() 
                    || itemType != 1) {
                return false;
            }
            return true;
        }
          return false;
    }

    
    @Override
    public boolean onDrop(DragSource source, Object dragInfo, ILauncher launcher) {
        
        // Rejects anything that is not a ShortcutInfo.
        if (!(dragInfo instanceof ShortcutInfo))
            return false;
        

        ShortcutInfo item = (ShortcutInfo) dragInfo;
        // A shortcut whose refId already names this folder bypasses the 36-item limit below.
        boolean itemCan = item.refId == mInfo.id;
       
        int conunt = mInfo.contents.size();
        if (conunt >= 36 && !itemCan)
            return false;
        
        // Dropping an item that is already in the folder succeeds without changing anything.
        for (int i = 0; i < conunt; i++) {
            if (mInfo.contents.get(i) == item)
                return true;
        }   
               
        // The item is added to mInfo before the screen model is checked, so a false return below
        // happens after the in-memory add.
        mInfo.add(item);
        IScreenModel data = LauncherApplication.getDataOperator().getScreenModel();
        if (data != null) {
            // A shortcut dragged from the workspace is deleted from there before it is stored
            // under this folder id, with position -1.
            if (source instanceof Workspace)
                data.deleteItem(item);            
            data.addItemInFolder(item, mInfo.id, -1);
            NotificationControler controler = LauncherApplication.getInstance().getNotificationControler();
            // The unread badge is recalculated with the new content included, and update then
            // redraws the grid.
            int count = controler.getTotalUnReadCount(mInfo);
            controler.setFolderIconUnreadCount(this, count);
            update();
            return true;
        } else
            return false;
    }

    /**
     * Rebuilds the images through prepareIcon and then places the closed image according to the
     * display type. The workspace branch reads mInfo.title, so it needs folder info. It skips the
     * label when the show-labels setting is 3.
     */
    @Override
    public void update() {
    	prepareIcon();
		switch(mFolderIconType){
		case TYPE_WORKSPACE: 
			setCompoundDrawablesWithIntrinsicBounds(null, mCloseIcon, null, null);
			if (3 != SettingScreenInfo.getInstance(LauncherApplication.getSettings()).getShowLabels()) {
        		setText(mInfo.title);
        	}
			break;
		case TYPE_DOCK:
			setBackgroundDrawable(mCloseIcon);
			break;
		case TYPE_EDITOR:
			if(mInfo == null){
				setText(R.string.folder_name);
			} else {
				setText(mInfo.title);
			}
			setIcon(mCloseIcon);
			break;
		}
	}
	
	/**
	 * Switches between the already built open and closed images without rebuilding them. A null
	 * choice leaves the view unchanged.
	 */
	public void resetIcon() {
		Drawable drawable = mCloseIcon;

		if (mInfo != null) {
			if (mInfo.opened) {
				drawable = mOpenIcon;
			}
		}
		
		if (drawable != null) {
			switch (mFolderIconType) {
				case TYPE_WORKSPACE:
					setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
					break;
				case TYPE_DOCK:
					setBackgroundDrawable(drawable);
					break;
				case TYPE_EDITOR:
					setIcon(drawable);
					break;
			}
		}
    }

    @Override
    public ItemInfo getInfo() {
        return mInfo;
    }
    
    /**
     * The getters below return -1, null or 0 when there is no folder info, instead of throwing.
     */
    public int getInfoIndex()
    {
        return mInfo != null ? mInfo.index : -1;
    }
    
    public CharSequence getTitle() {
        return mInfo != null ? mInfo.getTitleCharacter() : null;
    }
    
    public long getCreateDatetime() {
        return mInfo != null ? mInfo.createDatetime : -1;
    }
    
    public void setFolderElementHandlingListener(
            FolderElementHandlingListener l) {
        mFolderElementHandlingListener = l;
    }
    
    public int getContentsSize() {
    	return mInfo != null && mInfo.contents != null ? mInfo.contents.size() : 0;
    }
    
	public Drawable getOpenIcon() {
		return mOpenIcon;
	}

	public void setOpenIcon(Drawable openIcon) {
		this.mOpenIcon = openIcon;
	}
	
	/**
	 * Returns the themed image for the background, open top and closed top when a theme is applied
	 * and theme bean 7 exists. Otherwise, or when the theme has no image for the id, it falls back
	 * to the packaged resource for the id.
	 */
	private Drawable getFolderDrawableById(int id) {
		Drawable drawable = null;
		if (ThemeManager.getInstance(mContext).isApplyTheme()) {
			FolderThemeBean folderThemeBean = (FolderThemeBean) ThemeManager.getInstance(mContext).getThemeBean(7);
			ImageExplorer imageExplorer = ImageExplorer.getInstance(mContext);
			if (folderThemeBean != null) {
				switch (id) {
					case R.drawable.folder_icon_bg:	
						drawable = imageExplorer.getDrawable(folderThemeBean.getFolderIconBgString());
						break;
					case R.drawable.folder_icon_open_top:
						drawable = imageExplorer.getDrawable(folderThemeBean.getFolderOpenTopString());
						break;
					case R.drawable.folder_icon_top:
						drawable = imageExplorer.getDrawable(folderThemeBean.getFolderCloseTopString());
						break;
				}
			}
		}
		if (drawable == null) {
			drawable = mContext.getResources().getDrawable(id);
		}
		return drawable;
	}
              
}
