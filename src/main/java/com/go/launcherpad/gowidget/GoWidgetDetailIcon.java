/*
 * Shows one widget entry as an image with a name label laid over it. fromXml inflates the layout,
 * stores the WidgetParseInfo as both the tag and the field, then calls refresh. setWidgetParseInfo
 * does the same for a view that already exists. refresh finds the child views on first use and
 * loads the icon from the info's resources. onLayout pins the label to a strip along the bottom.
 */
package com.go.launcherpad.gowidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.go.launcherpad.R;
import com.go.utils.OutOfMemoryHandler;

public class GoWidgetDetailIcon extends RelativeLayout {

    private ImageView mImageView;
    private TextView mNameText;
    private WidgetParseInfo mWidgetParseInfo;

    /**
     * This is a non-static inner class, so each instance needs an enclosing GoWidgetDetailIcon.
     */
    public class GoWidgetDragInfo {
        public int spanX;
        public int spanY;
        public int parentId;
    }

    public static GoWidgetDetailIcon fromXml(int layoutId, Context context,
            ViewGroup root, WidgetParseInfo info) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Passing false with root gives the view root's layout params without adding it to root.
        // The cast requires the layout's root element to be this class.
        GoWidgetDetailIcon icon = (GoWidgetDetailIcon) inflater.inflate(
                layoutId, root, false);
        icon.setTag(info);
        icon.mWidgetParseInfo = info;

        icon.refresh(icon);

        return icon;
    }

    public GoWidgetDetailIcon(Context context) {
        super(context);
    }

    public GoWidgetDetailIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoWidgetDetailIcon(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Both callers pass this same object, so calling findViewById on this finds the icon's own
     * children. info must be non-null here.
     */
    private void refresh(GoWidgetDetailIcon icon) {
        if (null == icon) {
            return;
        }
        if (null == icon.mImageView) {
            icon.mImageView = (ImageView) findViewById(R.id.icon_view);
        }

        if (null == icon.mNameText) {
            icon.mNameText = (TextView) findViewById(R.id.widget_name);
        }

        Context context = getContext();

        WidgetParseInfo info = icon.mWidgetParseInfo;

        Drawable iconDrawable = null;
        // An OutOfMemoryError is handed to OutOfMemoryHandler and leaves the drawable null. The
        // image is then left as it was and only the title changes.
        try {
            if (null != info.resouces) {
                iconDrawable = info.resouces.getDrawable(info.resouceId);
            }
        } catch (OutOfMemoryError e) {
            OutOfMemoryHandler.handle();
        }

        if (iconDrawable != null) {
            // scale ratio from the available icon height
            int iconHeight = context.getResources().getDimensionPixelSize(
                    R.dimen.gowidget_detail_icon_height);
            int iconInnerPaddingTop = context.getResources()
                    .getDimensionPixelSize(
                            R.dimen.gowidget_detail_icon_inner_padding_top);
            int iconInnerPaddingBottom = context.getResources()
                    .getDimensionPixelSize(
                            R.dimen.gowidget_detail_icon_inner_padding_bottom);
            // The padding is taken off the height. For example, 100 minus 10 and 10 gives 80; with
            // an intrinsic height of 40 the ratio is 80.1/40, about 2.0. The +0.1f also makes the
            // division use floats.
            iconHeight -= (iconInnerPaddingTop + iconInnerPaddingBottom);
            float ratio = (iconHeight + 0.1f) / iconDrawable.getIntrinsicHeight();
            int width = (int) (iconDrawable.getIntrinsicWidth()*ratio);

            // Together these settings scale the drawable to fit the view while keeping its aspect
            // ratio.
            icon.mImageView.setAdjustViewBounds(true);
            icon.mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            icon.mImageView.setImageDrawable(iconDrawable);
        }

        icon.mNameText.setText(info.title);
    }

    public void setWidgetParseInfo(WidgetParseInfo info) {
        mWidgetParseInfo = info;
        setTag(mWidgetParseInfo);
        refresh(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // mNameText stays null until refresh has run, so any earlier layout pass skips this step.
        if (mNameText != null) {
            // layout the [@widget_name] to be overlaid
            int height = getResources().getDimensionPixelSize(
                    R.dimen.gowidget_detail_icon_text_bg_height);

            // This runs after super.onLayout, so it overrides where RelativeLayout put the label.
            // For example, with a view height of 200 and a strip of 40, the label spans the full
            // width from y=160 to 200.
            mNameText.layout(0, b - t - height, r - l, b - t);
        }
    }

    /**
     * Returns null until refresh has looked up the child views.
     */
    public ImageView getWidgetView() {
        return mImageView;
    }
}
