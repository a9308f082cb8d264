package com.go.launcherpad.imagepreview;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * Images of the change icon grid. The sources (a drawable, a directory of image files, drawables
 * of this app by name, drawables of other packages by name) are queued by the init methods and
 * loaded on a worker thread by start(); each loaded image is added on the main thread. Every node
 * holds a BitmapDrawable.
 */
public class ImagePreviewAdapter extends BaseAdapter {

    /**
     * One image of the grid.
     */
    public interface IImageNode {
        Drawable getDrawable();
    }

    /**
     * Base of the nodes: load() makes the drawable once, off the main thread.
     */
    abstract static class ImageNode implements IImageNode {
        protected BitmapDrawable mDrawable;

        abstract Drawable loadDrawable(Context context) throws Exception;

        boolean load(Context context) {
            try {
                mDrawable = toBitmapDrawable(context, loadDrawable(context));
            } catch (Throwable e) {
                mDrawable = null;
            }
            return mDrawable != null;
        }

        @Override
        public Drawable getDrawable() {
            return mDrawable;
        }
    }

    /**
     * An image file on disk.
     */
    public static class FileImageNode extends ImageNode {
        public final String mPath;

        public FileImageNode(String path) {
            mPath = path;
        }

        @Override
        Drawable loadDrawable(Context context) {
            Bitmap bitmap = BitmapFactory.decodeFile(mPath);
            return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
        }
    }

    /**
     * A drawable of this app, by resource id.
     */
    public static class ResourceImageNode extends ImageNode {
        public final int mResId;

        public ResourceImageNode(int resId) {
            mResId = resId;
        }

        @Override
        Drawable loadDrawable(Context context) {
            return context.getResources().getDrawable(mResId);
        }
    }

    /**
     * A drawable given as it is.
     */
    public static class DrawableImageNode extends ImageNode {
        private Drawable mSource;

        public DrawableImageNode(Drawable drawable) {
            mSource = drawable;
        }

        @Override
        Drawable loadDrawable(Context context) {
            return mSource;
        }
    }

    /**
     * A drawable of another package (a theme), by resource name.
     */
    public static class PackageImageNode extends ImageNode {
        public final String mPackageName;
        public final String mResName;

        public PackageImageNode(String packageName, String resName) {
            mPackageName = packageName;
            mResName = resName;
        }

        @Override
        Drawable loadDrawable(Context context) throws PackageManager.NameNotFoundException {
            Resources res = context.getPackageManager().getResourcesForApplication(mPackageName);
            int id = res.getIdentifier(mResName, "drawable", mPackageName);
            return id != 0 ? res.getDrawable(id) : null;
        }
    }

    private Context mContext;
    private ImageGridParam mParam;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Nodes waiting for start().
     */
    private ArrayList<ImageNode> mPending = new ArrayList<ImageNode>();
    /**
     * Nodes loaded and shown, in the order they were queued.
     */
    private ArrayList<ImageNode> mNodes = new ArrayList<ImageNode>();
    /**
     * Raised by freePictures and free so that a load still running adds nothing.
     */
    private volatile int mGeneration = 0;

    public ImagePreviewAdapter(Context context, ImageGridParam param) {
        mContext = context;
        mParam = param;
    }

    public void initDrawable(Drawable drawable) {
        if (drawable != null) {
            mPending.add(new DrawableImageNode(drawable));
        }
    }

    /**
     * Queues the image files of the directory, sorted by name.
     */
    public void initFolder(String dir) {
        if (dir == null) {
            return;
        }
        String[] names = new File(dir).list();
        if (names == null) {
            return;
        }
        java.util.Arrays.sort(names);
        for (String name : names) {
            String lower = name.toLowerCase();
            if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
                mPending.add(new FileImageNode(new File(dir, name).getPath()));
            }
        }
    }

    /**
     * Queues drawables of this app by name; unknown names are skipped.
     */
    public void initResourceStringArray(String[] resNames) {
        if (resNames == null) {
            return;
        }
        Resources res = mContext.getResources();
        for (String name : resNames) {
            int id = res.getIdentifier(name, "drawable", mContext.getPackageName());
            if (id != 0) {
                mPending.add(new ResourceImageNode(id));
            }
        }
    }

    public void initPackageResourceArray(String packageName, ArrayList<String> resNames) {
        if (packageName == null || resNames == null) {
            return;
        }
        for (String name : resNames) {
            mPending.add(new PackageImageNode(packageName, name));
        }
    }

    /**
     * The two lists go in pairs: the drawable resNames[i] of the package packageNames[i].
     */
    public void initPackageResourceArrayInAllPacksges(ArrayList<String> packageNames, ArrayList<String> resNames) {
        if (packageNames == null || resNames == null) {
            return;
        }
        int size = Math.min(packageNames.size(), resNames.size());
        for (int i = 0; i < size; i++) {
            mPending.add(new PackageImageNode(packageNames.get(i), resNames.get(i)));
        }
    }

    /**
     * Loads the queued images on a worker thread; each shows once loaded, and images that cannot
     * be loaded are left out.
     */
    public void start() {
        final ArrayList<ImageNode> nodes = new ArrayList<ImageNode>(mPending);
        mPending.clear();
        final int generation = mGeneration;
        new Thread("ImagePreviewLoader") {
            @Override
            public void run() {
                for (final ImageNode node : nodes) {
                    if (generation != mGeneration) {
                        return;
                    }
                    if (node.load(mContext)) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (generation == mGeneration) {
                                    mNodes.add(node);
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            }
        }.start();
    }

    /**
     * Drops every image, loaded or queued.
     */
    public void freePictures() {
        mGeneration++;
        mPending.clear();
        mNodes.clear();
        notifyDataSetChanged();
    }

    public void free() {
        freePictures();
    }

    public int getmDrawablesSize() {
        return mNodes.size();
    }

    /**
     * The grid shows the nodes in order, so a position is its node's id.
     */
    public int getNodeIdFromPosition(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < mNodes.size() ? mNodes.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(new AbsListView.LayoutParams(
                    mParam.mWidth + mParam.mLeftPadding + mParam.mRightPadding,
                    mParam.mHeight + mParam.mTopPadding + mParam.mBottomPadding));
            imageView.setPadding(mParam.mLeftPadding, mParam.mTopPadding, mParam.mRightPadding,
                    mParam.mBottomPadding);
        }
        imageView.setImageDrawable(mNodes.get(position).getDrawable());
        return imageView;
    }

    /**
     * Returns a BitmapDrawable of the drawable, drawing other kinds into a bitmap.
     */
    static BitmapDrawable toBitmapDrawable(Context context, Drawable drawable) {
        if (drawable == null || drawable instanceof BitmapDrawable) {
            return (BitmapDrawable) drawable;
        }
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
