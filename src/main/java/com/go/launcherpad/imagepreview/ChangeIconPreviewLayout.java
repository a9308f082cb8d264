/*
 * Presents a panel in which the user picks a replacement icon for a desktop item or a folder and
 * hands the choice to the launcher. show() loads the installed themes from ThemeManager, builds an
 * ImagePreviewData and fills the grid adapter. Grid taps place a bitmap in the preview and in
 * mBitmap; the confirm button then passes it to ILauncher.changeIconByDrawable with a mode and an
 * icon type. Theme menu items and the panel's buttons share mOnClickListener, which sends menu
 * picks to selectTheme. The static sFromWhatRequester selects folder or screen numbering, and
 * close() releases the data that show() created.
 */
package com.go.launcherpad.imagepreview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.go.data.ItemInfo;
import com.go.launcherpad.ICleanup;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.ILauncherKeyHandler;
import com.go.launcherpad.R;
import com.go.launcherpad.data.theme.ThemeManager;
import com.go.launcherpad.data.theme.bean.ThemeInfoBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 替换图标预览界面
 */
public class ChangeIconPreviewLayout extends RelativeLayout implements ILauncherKeyHandler, ICleanup {
    public static final String DEFAULT_NAME = "defaultName";
    public static final String DEFAULT_ICON_BITMAP = "defaultIconBitmap";
    public static final int SCREEN_STYLE = 1; // 桌面图标
    public static final int USER_FOLDER_STYLE = 2; // 应用文件夹图标

    /*参数*/
    // 主题图标包格式
    public static final String PAD_THEME_FLAG_STRING = "com.go.launcherpad";
    /* 控件*/
    // 主题名称
    private TextView mThemeNameTextView;
    // 图标名称
    private TextView mIconNameTextView;
    // 左侧按钮（取消）
    private RelativeLayout mLeftCancelButton;
    // 右侧按钮（确定）
    private RelativeLayout mRightSureButton;
    /*公共容器*/
    private ImagePreviewData mImagePreviewData;
    // 切换主题按钮
    private LinearLayout mChangeThemeButton;
    // 切换主题菜单
    private ChangeThemeMenu mChangeThemeMenu;
    // 默认图标
    private ImageView mIconImageView;
    // 预览图标列表
    private ImageGridView mImageGridView;
    // 图标展示适配器
    private ImagePreviewAdapter mImageAdapter;
    // 当前的主题包集合
    private ArrayList<ThemeInfoBean> mData;
    // 默认图标名称
    private String mDefaultString;
    /* 数据*/
    private Bitmap mDefaultBitmap; // 默认图标
    /* 显示隐藏标志位*/
    private boolean mIsVisiable = false;
    // 主题列表
    private ArrayList<String> mPackageList = null;
    private ArrayList<String> mResNameList = null;
    private int mIconTyple = 0; // 0:默认图标类型;5：自定义图标类型;9:文件夹图标类型
    /**
     * Static, so every instance shares it. Callers set it before show(), and restoreInstanceState
     * sets it from the saved folder flag. It decides the menu numbering, the title text and which
     * icon sets are loaded.
     */
    public static int sFromWhatRequester = 0; // 1为标准图标，2为当前主题文件夹图标
    /**
     * Holds -1 when nothing is chosen. In folder style, 0 is the "all folder icons" entry and
     * theme entries start at 1, so entry 3 maps to mData.get(2). In screen style the value indexes
     * mData directly.
     */
    public int mSelection = -1; // 主题中的选择
    /**
     * Read by the confirm button: when this is true and no custom image was set, the icon type
     * sent is 9 instead of 5.
     */
    public boolean isFolder = false;
    /**
     * Set only by setCustomImage and cleared after a confirm that sends a bitmap. It keeps a
     * folder from being sent as type 9 when the image is user supplied.
     */
    private boolean mIsCustomFolder = false;
    /**
     * A non-null value means a reset to the default icon is pending. Confirm sends it with mode 0,
     * while a grid tap or the custom button cancels it.
     */
    private Bitmap mSetDefBitmap; // 还原默认的图标
    /**
     * The bitmap that confirm sends. Show, grid taps, setCustomImage and state restore set it.
     */
    private Bitmap mBitmap;
    private RelativeLayout mImagePreViewLayout;
    /**
     * Held weakly, so get() can return null once the launcher is gone.
     */
    private WeakReference<ILauncher> mLauncher;
    private ImageGridParam mParam;
    private RelativeLayout mImagePreviewTitleLayout;
    /**
     * Computed lazily by getDrawRect and kept once it is non-null. It marks the area in which
     * touches stay inside the panel.
     */
    private Rect mPreviewRect;
    private Button mCustomBtn, mResetBtn;

    public ChangeIconPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初始化gridview
     */
    public void initLayout() {
        initGridView();
    }

    /**
     * 设置主题和图标显示
     */
    public void setDefaultIconAndName(String iconname, Bitmap bitmap) {
        // 若为文件夹图标，显示文件夹图标名称；否则显示当前主题名称
        if (sFromWhatRequester == USER_FOLDER_STYLE) {
            // Folder requests show the folder-icon label in place of a theme name.
            mThemeNameTextView.setText(getContext().getResources().getString(R.string.change_icon_folder_icon));
        } else {
            ThemeInfoBean themeInfoBean = ThemeManager.getInstance(getContext()).getCurrentThemeInfo();
            if (themeInfoBean != null) {
                mThemeNameTextView.setText(themeInfoBean.getThemeName());
            } else {
                // Used when ThemeManager reports no current theme.
                mThemeNameTextView.setText("默认主题");
            }
        }
        mIconNameTextView.setText(iconname);
        mIconImageView.setImageBitmap(bitmap);

    }

    /**
     * 初始化数据显示控件
     */
    public void initGridView() {
        if (mImageGridView != null) {
            this.removeView(mImageGridView);
        }
        // The grid and the adapter both take mParam, so it must be rebuilt before either is
        // created.
        initmParam();
        mImageGridView = new ImageGridView(getContext(), mParam);
        mImageGridView.setSelector(R.drawable.change_icon_tab_press); // 设置点击之后的效果
        mImageAdapter = new ImagePreviewAdapter(getContext(), mParam);
        mImageGridView.setAdapter(mImageAdapter);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        // The grid fills the space between the default-icon row and the button row of the inner
        // layout.
        params.addRule(RelativeLayout.BELOW, R.id.imagePreviewDefaultLayout);
        params.addRule(RelativeLayout.ABOVE, R.id.imagePreviewButtonLayout);
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.image_preview_gridview_padding);
        mImageGridView.setPadding(padding, padding, padding, padding);
        mImagePreViewLayout.addView(mImageGridView, params);

        // item点击监听器
        mImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 当position大于资源集合大小时，终止事件处理
                if (mImageAdapter.getmDrawablesSize() > position) {
                    // The adapter maps the grid position to the node index used for getItem.
                    int nodeId = mImageAdapter.getNodeIdFromPosition(position);
                    // 从adapter中获取
                    ImagePreviewAdapter.IImageNode node = (ImagePreviewAdapter.IImageNode) parent.getAdapter().getItem(nodeId);
                    if (node != null) {
                        // Each node kind is shown the same way. The cast requires the node's
                        // drawable to be a BitmapDrawable, or a ClassCastException is thrown.
                        if (node instanceof ImagePreviewAdapter.FileImageNode) { // 文件类型
                            mIconImageView.setImageDrawable(node.getDrawable());
                            mBitmap = ((BitmapDrawable) node.getDrawable()).getBitmap();
                        } else if (node instanceof ImagePreviewAdapter.ResourceImageNode) { // 资源类型
                            mIconImageView.setImageDrawable(node.getDrawable());
                            mBitmap = ((BitmapDrawable) node.getDrawable()).getBitmap();
                        } else if (node instanceof ImagePreviewAdapter.DrawableImageNode) { // drawable资源类型
                            mIconImageView.setImageDrawable(node.getDrawable());
                            mBitmap = ((BitmapDrawable) node.getDrawable()).getBitmap();
                        } else if (node instanceof ImagePreviewAdapter.PackageImageNode) { // 包资源类型
                            mIconImageView.setImageDrawable(node.getDrawable());
                            mBitmap = ((BitmapDrawable) node.getDrawable()).getBitmap();
                        }
                        // 自定义图标
                        mIconTyple = 5;
                        // 查看所选主题是否为Pad主题
                        if (mSelection > 0) {
                            boolean isPadTheme = mData.get(mSelection - 1).getPackageName().contains(PAD_THEME_FLAG_STRING);
                            // 判断文件夹替换
                            if (sFromWhatRequester == USER_FOLDER_STYLE && position == 0 && isPadTheme) {
                                mIconTyple = 9;
                                isFolder = true;
                            } else {
                                isFolder = false;
                            }
                        }
                        // Picking a grid icon cancels a reset that was only previewed.
                        if (mSetDefBitmap != null)
                            mSetDefBitmap = null;
                    }
                }
            }
        });

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initLayout at the end adds the grid into mImagePreViewLayout, so that layout must be
        // found before it runs.
        mImagePreViewLayout = (RelativeLayout) findViewById(R.id.imagePreviewLayout);
        mImagePreviewTitleLayout = (RelativeLayout) findViewById(R.id.imagePreviewTitleLayout);

        /* 初始化控件*/
        // 默认图标
        mIconImageView = (ImageView) findViewById(R.id.defaultIcon);

        mChangeThemeButton = (LinearLayout) findViewById(R.id.changeThemeBtn);
        mLeftCancelButton = (RelativeLayout) findViewById(R.id.changeIconCancelBtn);
        mRightSureButton = (RelativeLayout) findViewById(R.id.changeIconSureBtn);

        mCustomBtn = (Button) findViewById(R.id.customButton);
        mResetBtn = (Button) findViewById(R.id.resetBtn);

        mThemeNameTextView = (TextView) findViewById(R.id.themeName);
        mIconNameTextView = (TextView) findViewById(R.id.defaultName);

        // 添加点击事件监听器
        mChangeThemeButton.setOnClickListener(mOnClickListener);
        mLeftCancelButton.setOnClickListener(mOnClickListener);
        mRightSureButton.setOnClickListener(mOnClickListener);

        mCustomBtn.setOnClickListener(mOnClickListener);
        mResetBtn.setOnClickListener(mOnClickListener);

        initLayout();
    }

    /**
     * 设置自定义图标
     */
    public void setCustomImage(Bitmap bitmap) {
        // Flags the image as custom so a later confirm uses type 5 even for a folder.
        mIconImageView.setImageBitmap(bitmap);
        mIsCustomFolder = true;
        mBitmap = bitmap;
    }

    /**
     * Refills the adapter for one theme from four sources: a drawable, a folder, a resource-name
     * array and a package with resource names. Old pictures are freed first and start() runs last,
     * after every source is set. The adapter is recreated if close() has dropped it.
     */
    private void changeTheme(String packageStr, Drawable drawable, String folder, String[] stringsarray, ArrayList<String> resNames) {
        if (mImageAdapter == null) {
            mImageAdapter = new ImagePreviewAdapter(getContext(), mParam);
            mImageGridView.setAdapter(mImageAdapter);
        }
        mImageAdapter.freePictures();
        mImageAdapter.initDrawable(drawable);
        mImageAdapter.initFolder(folder);
        mImageAdapter.initResourceStringArray(stringsarray);
        mImageAdapter.initPackageResourceArray(packageStr, resNames);
        mImageAdapter.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // These are coordinates local to this view. Any touch outside the preview rectangle is
        // intercepted, so it reaches onTouchEvent, which closes the panel.
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        if (mPreviewRect == null) {
            getDrawRect();
        }
        if (!mPreviewRect.contains(x, y)) {
            return true;
        }
        return false;
    }

    // 初始化控件显示参数
    private void initmParam() {
        mParam = new ImageGridParam();
        Resources resources = this.getContext().getResources();

        mParam.mWidth = resources.getDimensionPixelSize(R.dimen.image_preview_grid_width);
        mParam.mHeight = resources.getDimensionPixelSize(R.dimen.image_preview_grid_height);
        mParam.mLeftPadding = resources.getDimensionPixelSize(R.dimen.image_preview_grid_left_padding);
        mParam.mTopPadding = resources.getDimensionPixelSize(R.dimen.image_preview_grid_top_padding);
        mParam.mRightPadding = resources.getDimensionPixelSize(R.dimen.image_preview_grid_right_padding);
        mParam.mBottomPadding = resources.getDimensionPixelSize(R.dimen.image_preview_grid_bottom_padding);

    }

    private Rect getDrawRect() {
        // Asks the launcher where the inner layout lies in its drag layer. The result stays null
        // while no launcher is set or reachable.
        if (mPreviewRect == null && mLauncher != null) {
            ILauncher launcher = mLauncher.get();
            if (launcher != null) {
                mPreviewRect = launcher.getLocRectInDrayLayer(getLayout());
            }
        }
        return mPreviewRect;
    }

    private RelativeLayout getLayout() {
        return mImagePreViewLayout;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIsVisiable) {
            // Raw screen coordinates are tested here against the same rectangle. A touch inside it
            // is consumed. A touch outside closes the panel and then falls through to the default
            // handling.
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            if (mPreviewRect.contains(x, y)) {
                return true;
            } else {
                close();
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 点击事件处理
     */
    OnClickListener mOnClickListener = new OnClickListener() {
        // Button is a subclass of TextView, so the buttons also enter the tag check. Only views
        // tagged with an Integer, which are menu entries, count as theme picks. Re-picking the
        // current selection does nothing.
        @Override
        public void onClick(View v) {

            // 判断主题切换的选择
            if (v instanceof TextView) { // 主题名称
                if (v.getTag() != null && v.getTag() instanceof Integer) {
                    int selection = (Integer) v.getTag();
                    if (selection == mSelection) {
                        return;
                    }
                    selectTheme(selection);
                }
            }

            // 判断按钮点击
            if (v.equals(mChangeThemeButton)) { // 切换主题的按钮
                showThemeMenu();
            } else if (v.equals(mLeftCancelButton)) { // 取消按钮
                close();
            } else if (v.equals(mRightSureButton)) { // 确定
                // The launcher is expected to be set and alive here, since it is used without a
                // null check.
                ILauncher launcher = mLauncher.get();
                // A pending reset is sent with mode 0 and type 0. Otherwise the chosen bitmap is
                // sent with mode 2. The panel closes either way.
                if (mSetDefBitmap != null) { // 判断是否是默认图标
                    mIconTyple = 0;
                    launcher.changeIconByDrawable(0, mIconTyple, mSetDefBitmap);
                    mSetDefBitmap = null;
                } else { // 根据不同的情况选择icon替换
                    if (isFolder && !mIsCustomFolder) {
                        mIconTyple = 9;
                    } else {
                        mIconTyple = 5;
                    }
                    if (mBitmap != null) {
                        // Non-square or oversized picks are scaled to the app icon size. For
                        // example, with a size of 72 a 96-pixel-wide bitmap becomes 72x72. Only
                        // the width is compared.
                        int size = getContext().getResources().getDimensionPixelSize(R.dimen.app_icon_size);
                        if (mBitmap.getWidth() != size) {
                            mBitmap = Bitmap.createScaledBitmap(mBitmap, size, size, true);
                        }
                        launcher.changeIconByDrawable(2, mIconTyple, mBitmap);
                        mIsCustomFolder = false;
                    }
                }
                close();
            } else if (v.equals(mCustomBtn)) { // 自定义按钮
                if (mSetDefBitmap != null) {
                    mSetDefBitmap = null;
                }
                // Mode 1 passes the current bitmap with type 5 and leaves the panel open, unlike
                // confirm.
                ILauncher launcher = mLauncher.get();
                mIconTyple = 5;
                launcher.changeIconByDrawable(1, mIconTyple, mBitmap);
            } else if (v.equals(mResetBtn)) { // 还原默认按钮
                // 仅仅用来预览
                mIconImageView.setImageBitmap(mDefaultBitmap);
                mSetDefBitmap = mDefaultBitmap;
            }
        }
    };

    /**
     * 关闭预览界面
     */
    public void close() {
        // Expects show() to have created mData, mImageAdapter and mImagePreviewData, because all
        // three are dereferenced and then nulled. After this, show() must run again before the
        // panel is used.
        mIsVisiable = false;
        this.setVisibility(GONE);
        isFolder = false;
        mSelection = -1;
        mData.clear();
        mData = null;
        mDefaultBitmap = null;
        mSetDefBitmap = null;
        mImageAdapter.free();
        mImageAdapter = null;
        mImagePreviewData.free();
        mImagePreviewData = null;
    }

    @Override
    public void cleanup() {
    }

    @Override
    public boolean onBackKeyPressed() {
        // Returns false, leaving back-key handling to others.
        return false;
    }

    @Override
    public boolean onKeyEvent(KeyEvent keyEvent) {
        return false;
    }

    /**
     * 显示,初始化基础信息
     */
    public void show(String defaultString, Bitmap bitmap, Bitmap defaultBitmap) {
        // The fields are stored before the visibility check, so a second call while the panel is
        // visible replaces them and then closes the panel.
        mDefaultString = defaultString;
        mDefaultBitmap = defaultBitmap;
        mBitmap = bitmap;
        if (getVisibility() != VISIBLE) {
            mIsVisiable = true;
            setVisibility(VISIBLE);
            setDefaultIconAndName(defaultString, bitmap);
            String curThemeNameString = ThemeManager.getInstance(getContext()).getCurThemePackage();
            // Called for its side effect of loading mData when it is null. The returned names are
            // ignored.
            getChangeThemeData();
            // Folder requests load folder icons from all packages. Other requests load the icons
            // of the current theme.
            if (sFromWhatRequester == ChangeIconPreviewLayout.USER_FOLDER_STYLE) {
                mImagePreviewData = new ImagePreviewData(getContext(), mData, true);
                mImagePreviewData.initData(curThemeNameString);
                changeThemeOfAllFolder();
            } else {
                mImagePreviewData = new ImagePreviewData(getContext(), mData, false);
                mImagePreviewData.initData(curThemeNameString);
                changeTheme(curThemeNameString, mImagePreviewData.getmDrawable(), mImagePreviewData.getmFloder(), mImagePreviewData.getmStringsarray(), mImagePreviewData.getmResNameList());
            }
        } else {
            close();
        }
    }

    public boolean isShowing() {
        // The panel counts as showing only while it has children and show() has set the visible
        // flag.
        if (this.getChildCount() > 0 && mIsVisiable) {
            return true;
        }
        return false;
    }

    public void setLauncher(ILauncher launcher) {
        mLauncher = new WeakReference<ILauncher>(launcher);
    }

    /**
     * 获取主题切换的数据
     */
    private ArrayList<String> getChangeThemeData() {
        // Builds the menu labels. The current theme gets the tip appended, for example
        // "Blue(current)" when the tip reads "current". It returns null when no themes are
        // installed or when any Throwable is thrown.
        ArrayList<String> datas = new ArrayList<String>();
        if (mData == null) {
            mData = ThemeManager.getInstance(getContext()).getAllInstalledThemeInfos();
            if (mData == null)
                return null;
        }
        try {
            String curName = ThemeManager.getInstance(getContext()).getCurThemePackage();
            String curStringTipString = getContext().getResources().getString(R.string.change_icon_current_tip);
            for (int i = 0; i < mData.size(); i++) {
                String themeName = mData.get(i).getThemeName();
                String themePkgName = mData.get(i).getPackageName();
                // 判断是否是当前主题,是则设置
                if (curName.equals(themePkgName)) {
                    datas.add(themeName + "(" + curStringTipString + ")");
                } else {
                    datas.add(themeName);
                }
            }
        } catch (Throwable e) {
            datas = null;
        }
        return datas;
    }

    public void setGridViewData() {
    }

    /**
     * 初始化切换主题菜单
     */
    private void initChangeThemeMenu() {
        ArrayList<String> datas = new ArrayList<String>();
        try {
            String curName = ThemeManager.getInstance(getContext()).getCurThemePackage();
            for (int i = 0; i < mData.size(); i++) {
                String themeName = mData.get(i).getThemeName();
                String themePkgName = mData.get(i).getPackageName();
                // 判断是否是当前主题,不是当前主题则添加
                if (!curName.equals(themePkgName)) {
                    datas.add(themeName);
                }
            }
        } catch (Throwable e) {
        }

    }

    /**
     * 显示主题切换菜单
     */
    private void showThemeMenu() {
        // In folder style the folder-icon label is put at index 0, so menu index i refers to mData
        // entry i - 1, which is the numbering selectTheme expects. A new menu is built on each
        // call.
        ArrayList<String> datas = getChangeThemeData();
        if (sFromWhatRequester == USER_FOLDER_STYLE) {
            datas.add(0, getContext().getResources().getString(R.string.change_icon_folder_icon));
        }
        mChangeThemeMenu = new ChangeThemeMenu(getContext(), datas);
        mChangeThemeMenu.show(mImagePreviewTitleLayout);
        mChangeThemeMenu.setmItemClickListener(mOnClickListener);
    }

    /**
     * 选择不同主题，进行不同展示
     */
    public void selectTheme(int selection) {
        // In folder style, 0 loads folder icons from all packages and other values load the theme
        // at selection - 1. Screen style uses the value as a direct, bounds-checked index.
        if (mChangeThemeMenu != null) {
            mChangeThemeMenu.dismiss();
        }
        if (null != mImagePreviewData) {
            try {
                if (sFromWhatRequester == USER_FOLDER_STYLE) {
                    // 文件风格切换
                    if (selection == 0) {
                        changeThemeOfAllFolder();
                    } else if (selection == mData.size() - 1) {
                        isFolder = true;
                        changeTheme(mData.get(selection - 1).getPackageName());
                    } else {
                        isFolder = true;
                        changeTheme(mData.get(selection - 1).getPackageName());
                    }
                } else {
                    // 桌面风格
                    if (selection < mData.size()) {
                        changeTheme(mData.get(selection).getPackageName());
                    }
                }
                // 桌面切换名称显示
                mThemeNameTextView.setText(mChangeThemeMenu.getmStrings().get(selection));
                mSelection = selection;
            } catch (IndexOutOfBoundsException e) {
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 所有文件夹风格
     */
    public void changeThemeOfAllFolder() {
        // Always builds a fresh adapter. It then loads folder icons from the package and
        // resource-name lists that mImagePreviewData gathered across packages.
        isFolder = true;
        if (mImageAdapter != null) {
            mImageAdapter.free();
            mImageAdapter = null;
        }
        mImageAdapter = new ImagePreviewAdapter(getContext(), mParam);
        mImageGridView.setAdapter(mImageAdapter);
        mImageAdapter.freePictures();
        mPackageList = mImagePreviewData.getmFolderPackageList();
        mResNameList = mImagePreviewData.getmFolderResNameList();
        mImageAdapter.initPackageResourceArrayInAllPacksges(mPackageList, mResNameList);
        mImageAdapter.start();
    }

    /**
     * 替换主题
     */
    private void changeTheme(String themePkg) {
        if (null != mData) {
            // The old adapter is freed and replaced before mImagePreviewData is reloaded for the
            // package. The five-argument overload then fills the new adapter.
            if (mImageAdapter != null) {
                mImageAdapter.free();
                mImageAdapter = null;
            }
            mImageAdapter = new ImagePreviewAdapter(getContext(), mParam);
            mImageGridView.setAdapter(mImageAdapter);
            mImagePreviewData.initData(themePkg);
            changeTheme(themePkg, mImagePreviewData.getmDrawable(), mImagePreviewData.getmFloder(), mImagePreviewData.getmStringsarray(), mImagePreviewData.getmResNameList());
        }
    }

    /**
     * 保存预览恢复信息
     */
    public void saveInstanceState(Bundle outState) {
        byte[] byteArrayDefault, byteArrayCurrent;
        // Both bitmaps are stored as byte arrays. Together with the folder flag, the selection and
        // the name, this is all restoreInstanceState needs.
        byteArrayDefault = ItemInfo.flattenBitmap(mDefaultBitmap);
        byteArrayCurrent = ItemInfo.flattenBitmap(mBitmap);
        // 通过布尔变量判断是否为文件夹
        outState.putBoolean("change_icon_preview_is_folder", sFromWhatRequester == ChangeIconPreviewLayout.USER_FOLDER_STYLE);
        outState.putInt("change_icon_preview_theme_index", mSelection);
        outState.putString("change_icon_preview_icon_name", mDefaultString);
        outState.putByteArray("change_icon_preview_default", byteArrayDefault);
        outState.putByteArray("change_icon_preview_current_bitmap", byteArrayCurrent);
    }

    /**
     * 恢复预览恢复信息
     */
    public void restoreInstanceState(Bundle state) {

        // Both byte arrays must be present, because their lengths are read without a check.
        byte bitmap1[] = state.getByteArray("change_icon_preview_default");
        byte bitmap2[] = state.getByteArray("change_icon_preview_current_bitmap");
        mDefaultBitmap = BitmapFactory.decodeByteArray(bitmap1, 0, bitmap1.length);
        mBitmap = BitmapFactory.decodeByteArray(bitmap2, 0, bitmap2.length);
        mDefaultString = state.getString("change_icon_preview_icon_name");
        mSelection = state.getInt("change_icon_preview_theme_index");
        if (state.getBoolean("change_icon_preview_is_folder")) {
            sFromWhatRequester = ChangeIconPreviewLayout.USER_FOLDER_STYLE;
        } else {
            sFromWhatRequester = ChangeIconPreviewLayout.SCREEN_STYLE;
        }
        // show() opens the panel only when it is not already visible. Otherwise it closes it.
        show(mDefaultString, mBitmap, mDefaultBitmap);
        // 将主题选定
        if (mSelection == -1) {
            if (sFromWhatRequester == ChangeIconPreviewLayout.USER_FOLDER_STYLE) {
                mSelection = 0;
            } else if (sFromWhatRequester == ChangeIconPreviewLayout.SCREEN_STYLE) {
                for (int i = 0; i < mData.size(); i++) {
                    String themePackageName = mData.get(i).getPackageName();
                    String defaultThemePackage = ThemeManager.getInstance(getContext()).getCurThemePackage();
                    if (themePackageName.equals(defaultThemePackage)) { // 选中当前的主题
                        mSelection = i;
                    }
                }
            }
        }
        selectTheme(mSelection);
        // The title is set again from mData with the folder offset. For example, folder-style
        // selection 3 shows mData.get(2)'s name. This covers the case where selectTheme could not
        // read a label from the menu.
        if (sFromWhatRequester == ChangeIconPreviewLayout.USER_FOLDER_STYLE && mSelection == 0) {
            mThemeNameTextView.setText(getContext().getResources().getString(R.string.change_icon_folder_icon));
        } else if (sFromWhatRequester == ChangeIconPreviewLayout.USER_FOLDER_STYLE && mSelection != 0) {
            mThemeNameTextView.setText(mData.get(mSelection - 1).getThemeName());
        } else if (sFromWhatRequester == ChangeIconPreviewLayout.SCREEN_STYLE && mSelection >= 0) {
            mThemeNameTextView.setText(mData.get(mSelection).getThemeName());
        }
    }

    public void updateThemeMenuData() {
        // Reloads the theme list. An open menu is dismissed and rebuilt so it lists the new
        // themes.
        if (mData != null) {
            mData.clear();
            mData = null;
        }
        mData = ThemeManager.getInstance(getContext()).getAllInstalledThemeInfos();
        if (mChangeThemeMenu != null && mChangeThemeMenu.isShowing()) {
            mChangeThemeMenu.dismiss();
            showThemeMenu();
        }
    }
}
