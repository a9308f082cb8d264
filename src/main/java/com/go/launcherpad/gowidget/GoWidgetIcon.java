/*
 * A text-with-icon view for one GoWidget, taking its label and icon from a GoWidgetProviderInfo.
 * fromXml inflates it and calls refresh, which picks the icon source. For an empty package name
 * that is an app resource id or an image file path; otherwise it is the widget package's
 * resources, fetched through the application's GoWidgetFinder. refreshDrawable places the icon
 * above the text, sized to mIconSize when set. Uninstalled widgets get a greyscale filter, which
 * refrefreshIconForInstalled removes.
 */
package com.go.launcherpad.gowidget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.go.component.BubbleTextView;
import com.go.framework.LauncherApplication;
import com.go.graphics.ImageExplorer;
import com.go.utils.DrawUtils;
import com.go.utils.FileUtil;

/**
 * This class represents the icon that goes into the gowidget
 * creating bubble.
 */
public class GoWidgetIcon extends BubbleTextView {

    /**
     * Baseline dpi used in the scaling factor for icons decoded from a file.
     */
    private static final float DEFAULT_DENSITY = 160f;

    private Drawable mIcon;

    private GoWidgetProviderInfo mGoWidgetProviderInfo;

    private String mName;

    private String mPackageName;

    /**
     * Greyscale matrix and filter are created on first use and dropped by
     * refrefreshIconForInstalled.
     */
    private ColorMatrix mColorMatrix = null;

    private ColorMatrixColorFilter mColorfilter = null;

    public GoWidgetIcon(Context context) {
        super(context);
    }

    public GoWidgetIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static GoWidgetIcon fromXml(int resourceId, Context context, ViewGroup parent,
            GoWidgetProviderInfo goWidgetProviderInfo, int mIconSize) {
        // The layout's root view must be a GoWidgetIcon, or this cast throws ClassCastException.
        GoWidgetIcon goWidgetIcon = (GoWidgetIcon) LayoutInflater.from(context).inflate(resourceId,
                parent, false);

        // Set before refresh so that refreshDrawable already applies the requested size.
        goWidgetIcon.mIconSize = mIconSize;

        goWidgetIcon.setTag(goWidgetProviderInfo);

        goWidgetIcon.mGoWidgetProviderInfo = goWidgetProviderInfo;

        goWidgetIcon.mName = goWidgetProviderInfo.mProvider.label;

        goWidgetIcon.mPackageName = goWidgetProviderInfo.mProvider.provider.getPackageName();

        // refresh reads its argument but refreshDrawable acts on this view, so the same instance
        // is passed.
        goWidgetIcon.refresh(goWidgetIcon);

        return goWidgetIcon;
    }

    public void refresh(GoWidgetIcon goWidgetIcon) {

        if (goWidgetIcon != null) {

            Drawable drawable = null;

            Context context = getContext();

            String packageName = goWidgetIcon.mPackageName;

            GoWidgetProviderInfo widgetProviderInfo = goWidgetIcon.mGoWidgetProviderInfo;

            if (packageName.equals("")) {

                // A positive id is resolved against this app's own resources.
                if (widgetProviderInfo.mProvider.icon > 0) {
                    drawable = context.getResources().getDrawable(widgetProviderInfo.mProvider.icon);
                } else {
                    if (widgetProviderInfo.mIconPath != null
                            && widgetProviderInfo.mIconPath.length() > 0) {

                        BitmapDrawable bitmapDrawable = null;
                        if (FileUtil.isFileExist(widgetProviderInfo.mIconPath)) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // The decode targets high density; the bitmap is then rescaled for
                                // the device below.
                                options.inTargetDensity = DisplayMetrics.DENSITY_HIGH;
                                Bitmap bitmap = BitmapFactory.decodeFile(widgetProviderInfo.mIconPath,
                                        options);

                                Resources resources = context.getResources();
                                DisplayMetrics metrics = resources.getDisplayMetrics();
                                // 计算缩放系数
                                float factor = metrics.densityDpi / (DrawUtils.sDensity * DEFAULT_DENSITY);

                                // factor = densityDpi / (DrawUtils.sDensity * 160). For example,
                                // densityDpi 320 with sDensity 1.5 gives 320/240 ≈ 1.33, turning a
                                // 72px image into a 96px one.
                                Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap,
                                        (int) (bitmap.getWidth() * factor),
                                        (int) (bitmap.getHeight() * factor),
                                        false);

                                bitmapDrawable = new BitmapDrawable(resources, newBitmap);
                                bitmapDrawable.setTargetDensity(metrics);
                            } catch (Exception e) {
                                // A decode or scale failure leaves bitmapDrawable null, so the
                                // ImageExplorer lookup below is tried instead.
                                e.printStackTrace();
                            }
                        }

                        if (bitmapDrawable == null) {
                            // Fallback for a missing or unreadable file: the path is looked up
                            // through ImageExplorer under this launcher's package.
                            bitmapDrawable = (BitmapDrawable) ImageExplorer
                                    .getInstance(context).getDrawable("com.go.launcherpad",
                                            widgetProviderInfo.mIconPath);
                        }

                        drawable = bitmapDrawable;
                    }
                }

            } else {

                GoWidgetFinder goWidgetFinder = LauncherApplication.getGoWidgetHelper()
                        .getGoWidgetFinder();

                Resources resources = goWidgetFinder.getGoWidgetResources(packageName);

                // If the finder has no resources for the package, the icon stays null and
                // refreshDrawable leaves the current compound drawable in place.
                if (resources != null) {
                    drawable = ImageExplorer.getInstance(context)
                            .getDrawableForDensity(resources, widgetProviderInfo.mProvider.icon);
                }
            }

            goWidgetIcon.setText(goWidgetIcon.mName);

            goWidgetIcon.mIcon = drawable;

            refreshDrawable();

            // The filter is set on the same Drawable object already attached, so the view shows it
            // without setting the compound drawable again.
            if (!widgetProviderInfo.mInstalled) {
                refreshIconForNoInstalled();
            }
        }
    }

    public void resetDrawable(Drawable drawable) {

        mIcon = drawable;

        refreshDrawable();
    }

    /**
     * Sets the icon as the top compound drawable, scaled to mIconSize if one is set.
     */
    public void refreshDrawable() {

        if (mIcon != null && mGoWidgetProviderInfo != null) {

            // -1 means no size was given, so the drawable's intrinsic size is used.
            if (mIconSize == -1) {
                this.setCompoundDrawablesWithIntrinsicBounds(null, mIcon, null, null);
            } else {
                mIcon.setBounds(0, 0, mIconSize, mIconSize);
                this.setCompoundDrawables(null, mIcon, null, null);
            }
        }
    }

    public void refreshIconForNoInstalled() {
        if (mIcon != null) {

            if (mColorfilter == null) {
                mColorMatrix = new ColorMatrix();
                // Saturation 0 makes the icon greyscale; the filter is built once and then reused.
                mColorMatrix.setSaturation(0);
                mColorfilter = new ColorMatrixColorFilter(mColorMatrix);
            }

            mIcon.setColorFilter(mColorfilter);
        }
    }

    public void refrefreshIconForInstalled() {

        if (mIcon != null) {
            mIcon.setColorFilter(null);
        }
        // Clearing both makes the next refreshIconForNoInstalled build a new filter.
        mColorfilter = null;
        mColorMatrix = null;
    }

    public void setGoWidgetProviderInfo(GoWidgetProviderInfo widgetProviderInfo) {

        mGoWidgetProviderInfo = widgetProviderInfo;

        mName = widgetProviderInfo.mProvider.label;

        mPackageName = widgetProviderInfo.mProvider.provider.getPackageName();

        this.setTag(widgetProviderInfo);

        refresh(this);
    }

    public GoWidgetProviderInfo getGoWidgetProviderInfo() {
        return mGoWidgetProviderInfo;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public String getName() {
        return mName;
    }

    public String getPackage() {
        return mPackageName;
    }

    /**
     * Edge length in pixels for the square icon, or -1 for its intrinsic size; fromXml sets it.
     */
    public int mIconSize = -1;

    @Override
    protected void onDraw(Canvas canvas) {

        if (mIcon != null && mIconSize != -1) {
            // Bounds are reapplied before every draw so the icon stays at mIconSize even if its
            // bounds were changed elsewhere.
            mIcon.setBounds(0, 0, mIconSize, mIconSize);
        }
        super.onDraw(canvas);
    }
}
