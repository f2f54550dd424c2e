/*
 * Detects screenshots by watching the internal and external image tables of the media store and
 * inspecting the newest row whenever either table changes. startListen must run on the main
 * thread. It records a start time, creates one MediaContentObserver per table and registers both.
 * stopListen unregisters them and resets the start time and the path list. On each change the
 * observer may fire onShotEvent, then handleMediaContentChange queries the newest image,
 * checkScreenShot filters it by time and path keywords, and checkCallback drops paths already
 * reported before onShot is called. The singleton, its listener and the bounded path list are
 * shared by both observers.
 */
package com.lorvera.rhsdk.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ScreenShotListenManager {

    private static final String TAG = ScreenShotListenManager.class.getSimpleName();

    /**
     * 读取媒体数据库时需要读取的列，其中 WIDTH 和 HEIGHT 字段在 API 16 以后才有
     */
    private static final String[] MEDIA_PROJECTIONS = new String[]{
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
    };

    /**
     * Used from API 16 on and for every API 29+ query; reading width and height from the row
     * avoids decoding the file.
     */
    private static final String[] MEDIA_PROJECTIONS_API_16 = new String[]{
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT
    };

    /**
     * Matched as substrings of the lower-cased file path, so a path like
     * /DCIM/Screenshots/Screenshot_1.png matches "screenshot".
     */
    private static final String[] KEYWORDS = new String[]{
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap", "截屏"
    }; //包含中文关键字"截屏"

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile ScreenShotListenManager sManager = null;

    /**
     * 内部存储器内容观察者
     */
    private MediaContentObserver mInternalObserver;

    /**
     * 外部存储器内容观察者
     */
    private MediaContentObserver mExternalObserver;

    /**
     * 截屏监听器
     */
    private OnScreenShotListener mListener;

    /**
     * Wall-clock start of the current session in milliseconds; checkScreenShot rejects rows taken
     * before it, and stopListen sets it to 0.
     */
    private long mStartListenTime;

    /**
     * Context of the first getInstance call, kept for the life of the singleton; the constructor
     * reads it through getRealScreenSize.
     */
    private Context mContext;

    /**
     * 已回调过的路径, 只存20条数据目的在于防止内存无意义的消耗
     */
    private final List<String> mHasCallbackPaths = new ArrayList<String>();
    /**
     * Static and filled only when still null, so it is measured once per process by the first
     * constructor call.
     */
    private static Point sScreenRealSize;

    /**
     * 获取一个 ScreenShotListenManager 实例
     */
    public static ScreenShotListenManager getInstance(Context context) {
        // The lock is taken only while no instance exists, and only the first call's context is
        // kept; later calls ignore their argument, so a null there is not rejected.
        if (sManager == null) {
            synchronized (ScreenShotListenManager.class) {
                if (sManager == null) {
                    sManager = new ScreenShotListenManager(context);
                }
            }
        }
        return sManager;
    }

    private ScreenShotListenManager(Context context) {
        // A null context throws here, which can only happen on the first getInstance call.
        if (context == null) {
            throw new IllegalArgumentException("The context must not be null.");
        }
        mContext = context;
        // 获取屏幕真实的分辨率
        if (sScreenRealSize == null) {
            sScreenRealSize = getRealScreenSize();
            if (sScreenRealSize != null) {
                Log.d(TAG, "Screen Real Size: " + sScreenRealSize.x + " * " + sScreenRealSize.y);
            } else {
                Log.w(TAG, "Get screen real size failed.");
            }
        }
    }

    /**
     * 启动监听
     */
    public synchronized void startListen(Context context) {
        // Throws IllegalStateException off the main thread before any observer is touched.
        assertInMainThread();
        // Observers of an earlier start are unregistered first, so a second start leaves none behind.
        stopListen(context);

        mHasCallbackPaths.clear();
        // 记录开始监听的时间戳
        mStartListenTime = System.currentTimeMillis();
        // 创建内容观察者
        mInternalObserver = new MediaContentObserver(context, MediaStore.Images.Media.INTERNAL_CONTENT_URI, null);
        // A null Handler makes the platform deliver onChange on a binder thread, so the media
        // query in handleMediaContentChange runs off the main thread.
        mExternalObserver = new MediaContentObserver(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        // 注册内容观察者
        context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                true,
                mInternalObserver
        );
        // notifyForDescendants is true, so changes to individual image URIs under each table also
        // trigger onChange.
        context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true,
                mExternalObserver);
    }

    /**
     * 停止监听
     */
    public synchronized void stopListen(Context context) {
        assertInMainThread();

        // 注销内容观察者
        if (mInternalObserver != null) {
            // Each observer is unregistered and nulled, so a second stopListen finds nothing to
            // unregister; startListen relies on this when it calls stopListen first.
            context.getContentResolver().unregisterContentObserver(mInternalObserver);
            mInternalObserver = null;
        }
        if (mExternalObserver != null) {
            context.getContentResolver().unregisterContentObserver(mExternalObserver);
            mExternalObserver = null;
        }
        // 清空数据
        mStartListenTime = 0;
        // Clearing the list means a new session starts with no memory of paths already reported.
        mHasCallbackPaths.clear();
    }

    /**
     * Runs on every change of either table and reads only the single newest row, so several images
     * added together produce one check, for the newest of them. Any exception is logged and
     * swallowed, and finally closes the cursor if it is still open.
     */
    private void handleMediaContentChange(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            // From API 29 the limit and sort go in a Bundle instead of being appended to the sort
            // string. The direction is descending by _id, so LIMIT 1 returns the newest row. Rows
            // with SIZE 0 are skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Bundle queryArgs = new Bundle();
                //添加这一行 否则拿不到数据
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, MediaStore.Images.Media.SIZE + " > ?");

                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
                        new String[]{"0"});
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS,
                        new String[]{MediaStore.Video.Media._ID});
                queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);

                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
                queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, 0);
                cursor = context.getContentResolver().query(
                        contentUri,
                        MEDIA_PROJECTIONS_API_16,
                        queryArgs,
                        null);
            } else {
                // 数据改变时查询数据库中最后加入的一条数据
                cursor = context.getContentResolver().query(
                        contentUri,
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ? MEDIA_PROJECTIONS : MEDIA_PROJECTIONS_API_16,
                        null,
                        null,
                        MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1");
            }

            // A null cursor ends the call with only a log line, so no callback fires.
            if (cursor == null) {
                Log.e(TAG, "Deviant logic.");
                return;
            }
            // An empty result, such as a table whose last image was just deleted, also ends the
            // call without a callback.
            if (!cursor.moveToFirst()) {
                Log.e(TAG, "Cursor no data.");
                cursor.close();
                return;
            }

            int dataIndex;
            int dateTakenIndex;
            int widthIndex = -1;
            int heightIndex = -1;

            // getColumnIndex returns -1 for a column the cursor lacks, which sends the code to the
            // file-decoding fallback below even on API 16+.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
                widthIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
                heightIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);
            } else {
                dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
            }

            // 处理获取到的第一行数据
            String data = cursor.getString(dataIndex);
            long dateTaken = cursor.getLong(dateTakenIndex);
            int width = 0, height = 0;
            if (widthIndex >= 0 && heightIndex >= 0) {
                width = cursor.getInt(widthIndex);
                height = cursor.getInt(heightIndex);
            } else {
                // API 16 之前, 宽高要手动获取
                Point size = getImageSize(data);
                width = size.x;
                height = size.y;
            }
            handleMediaRowData(data, dateTaken, width, height);

        } catch (Exception e) {
            Log.e(TAG, "Exception : " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * inJustDecodeBounds reads only the image header, so no pixels are allocated; if the file
     * cannot be decoded, outWidth and outHeight are -1, giving a -1 × -1 Point.
     */
    private Point getImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return new Point(options.outWidth, options.outHeight);
    }

    private void handleMediaRowData(String data, long dateTaken,
                                    int width, int height) {
        // Width and height are only logged; checkScreenShot decides on time and path alone. onShot
        // fires only when a listener is set and checkCallback has not seen this path.
        if (checkScreenShot(data, dateTaken, width, height)) { // 判断是否为截图
            Log.d(TAG, "ScreenShot: path = " + data + "; size = " + width + " * "
                    + height + "; date = " + dateTaken);
            if (mListener != null && !checkCallback(data)) {
                // 回调
                mListener.onShot(data);
            }
        } else {
            // 如果在观察区间media数据库有数据改变，又不符合截屏规则，则输出到日志观察
            Log.w(TAG, "Media content changed, but not screenshot: path = " + data
                    + "; size = " + width + " * " + height
                    + "; date = " + dateTaken);
        }
    }

    /**
     * 判断指定的数据行是否符合截屏条件
     */
    private boolean checkScreenShot(String data, long dateTaken,
                                    int width, int height) {

        // Accepts rows taken at or after the session start and at most 10 seconds before now.
        // Example: start 1,000,000 ms and DATE_TAKEN 1,005,000; at now 1,012,000 the age is 7,000
        // and passes, but at 1,016,000 it is 11,000 and fails.
        if (dateTaken < mStartListenTime || System.currentTimeMillis() - dateTaken > 10000) {
            return false;
        }
        // Null or empty paths are rejected before lower-casing.
        if (TextUtils.isEmpty(data)) {
            Log.d(TAG, "checkScreenShot:路径为空false");
            return false;
        }
        String lowerData = data.toLowerCase();
        Log.d(TAG, "checkScreenShot:关键字：" + lowerData);
        for (String keyword : KEYWORDS) {
            if (lowerData.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否已回调过, 某些手机ROM截屏一次会发出多次内容改变的通知; <br/>
     * 删除一个图片也会发通知, 同时防止删除图片时误将上一张符合截屏规则的图片当做是本次截屏发出回调;
     */
    private synchronized boolean checkCallback(String data) {
        // Returns true for a repeat so the caller skips the callback; otherwise it records the
        // path and returns false. It is synchronized with startListen and stopListen on the same
        // instance, because observer threads and the main thread all touch the list.
        if (mHasCallbackPaths.contains(data)) {
            return true;
        }
        // 大概缓存15~20条记录便可
        if (mHasCallbackPaths.size() >= 20) {
            // At 20 entries the 5 oldest are dropped before adding, so the size goes 20 → 15 → 16
            // and never exceeds 20.
            for (int i = 0; i < 5; i++) {
                mHasCallbackPaths.remove(0);
            }
        }
        mHasCallbackPaths.add(data);
        return false;
    }

    /**
     * 设置截屏监听器
     */
    public void setListener(OnScreenShotListener listener) {
        // The observers read this field each time a change arrives, so a new listener applies from
        // the next change on.
        mListener = listener;
    }

    /**
     * 判断当前是否在主线程
     */
    private static void assertInMainThread() {
        // A thread without a Looper gets null and fails too. The stack frame at index 3, when
        // present, goes into the message to name the call site.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            String methodMsg = null;
            if (elements != null && elements.length >= 4) {
                methodMsg = elements[3].toString();
            }
            throw new IllegalStateException("Call the method must be in main thread: " + methodMsg);
        }
    }

    /**
     * Tries three sources in turn: getRealSize on API 17+, getRawWidth and getRawHeight through
     * reflection below that, then getWidth and getHeight if reflection throws. The Point is
     * created first, so an exception later still returns it with whatever was set, 0 × 0 if
     * nothing.
     */
    private Point getRealScreenSize() {
        Display display = null;
        Point screenSize = null;
        try {
            screenSize = new Point();
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            display = windowManager.getDefaultDisplay();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(screenSize);
            } else {
                try {
                    Method mGetRawW = Display.class.getMethod("getRawWidth");
                    Method mGetRawH = Display.class.getMethod("getRawHeight");
                    screenSize.set(
                            (Integer) mGetRawW.invoke(display),
                            (Integer) mGetRawH.invoke(display));
                } catch (Exception e) {
                    screenSize.set(display.getWidth(), display.getHeight());
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenSize;
    }

    /**
     * 截屏监听器，监听截屏事件的（监听图片到媒体库）
     */
    public interface OnScreenShotListener {
        /**
         * Receives the file path of each new row that passes both checkScreenShot and
         * checkCallback.
         */
        void onShot(String imagePath);

        /**
         * Fires on a media change before the row is inspected, so it can fire even when the change
         * is not a screenshot.
         */
        void onShotEvent();
    }

    /**
     * 媒体内容观察者(观察媒体数据库的改变)
     */
    private class MediaContentObserver extends ContentObserver {

        /**
         * The table this observer queries on change, the same URI it is registered for.
         */
        private Uri mContentUri;
        private final Context context;

        public MediaContentObserver(Context context, Uri contentUri, Handler handler) {
            super(handler);
            this.context = context;
            mContentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.d(TAG, "MediaContentObserver : onChange selfChange  = " + selfChange);
            if (context instanceof Activity) {
                Activity activity = (Activity) this.context;
                // With an Activity context, no work is done once that Activity is finishing.
                if (activity.isFinishing()) return;
            }
            // The fixed key "onShotEvent" is stored in the same path list, so this fires once per
            // session and again only after the list is cleared or that entry is evicted by the
            // 20-entry trim.
            if (mListener != null && !checkCallback("onShotEvent"))
                mListener.onShotEvent();
            handleMediaContentChange(context, mContentUri);
        }
    }
}
