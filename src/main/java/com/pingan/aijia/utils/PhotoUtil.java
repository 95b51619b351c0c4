/*
 * Handles image work for screens: capturing the window into a cropped bitmap, appending a branded
 * footer, compressing toward the 32K thumbnail limit, launching camera, gallery and crop intents
 * with request codes 0, 1 and 2, and loading remote images into ImageViews. Loading shares one
 * lazily built OkHttpClient, a main-thread Handler and a weak map from each ImageView to its
 * latest address, so a late response for a reused view is dropped.
 */
package com.pingan.aijia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.pingan.aijia.R;
import com.pingan.driverway.config.ServerConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片工具：截屏、分享缩略图、拍照/相册/裁剪、网络图片加载
 */
public class PhotoUtil {

    private static final String TAG = "PhotoUtil";

    // 与 ChooseHeadImageActivity.onActivityResult 中的 0/1/2 对应
    private static final int REQUEST_CODE_TAKE_PHOTO = 0;
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_CROP_PHOTO = 2;

    /**
     * This is the crop output width and height in pixels, sent as outputX and outputY.
     */
    private static final int CROP_SIZE = 300;
    // 微信缩略图不能超过 32K
    private static final int MAX_THUMB_BYTES = 32 * 1024;
    /**
     * This is the height in dp of the strip that addFooter appends below the image.
     */
    private static final int FOOTER_HEIGHT_DP = 60;

    /**
     * Created on first use by getImageClient and reused for every image request afterwards.
     */
    private static OkHttpClient sImageClient;
    // 每个 ImageView 最近一次请求的地址，列表复用时旧请求的结果不再设置
    private static final Map<ImageView, String> sRequests = new WeakHashMap<>();
    /**
     * Network callbacks run on OkHttp threads, so this handler carries each decoded bitmap to the
     * main thread, where views may be changed.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * 截取当前界面
     *
     * @param withStatusBar 是否保留状态栏
     * @param topDp         再从顶部去掉的高度（dp），如 44 为标题栏
     */
    public static Bitmap takeActivityShot(Activity activity, boolean withStatusBar, int topDp) {
        View decorView = activity.getWindow().getDecorView();
        // The decor view must already be laid out; with zero width or height, createBitmap throws
        // IllegalArgumentException.
        int width = decorView.getWidth();
        int height = decorView.getHeight();
        Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Drawing the decor view onto the canvas copies everything the window currently shows.
        decorView.draw(new Canvas(screen));

        // For example, topDp 44 at density 3 removes 132 px. Without the status bar, frame.top,
        // say 72, is added, so the crop starts at row 204.
        int top = dp2px(activity, topDp);
        if (!withStatusBar) {
            Rect frame = new Rect();
            decorView.getWindowVisibleDisplayFrame(frame);
            top += frame.top;
        }
        // The crop keeps the full width and every row from top down to the bottom edge.
        Bitmap shot = Bitmap.createBitmap(screen, 0, top, width, height - top);
        // The crop can return the source object itself, so the full screen is recycled only when a
        // separate bitmap was made.
        if (shot != screen) {
            screen.recycle();
        }
        return shot;
    }

    /**
     * 图片转 JPEG 字节，超过 32K 时逐步降低质量
     */
    public static byte[] parseBmpToByte(Bitmap bitmap) {
        int quality = 100;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops 100, 90, … down to 10, so there are at most ten compressions. At quality
        // 10 the loop stops even if the result is still over 32K.
        while (out.size() > MAX_THUMB_BYTES && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /**
     * 在图片下方加一条白底页脚：应用图标和应用名
     */
    public static Bitmap addFooter(Context context, Bitmap bitmap) {
        // At density 2 the footer is 120 px, the padding 120/5 = 24 and the icon 120 − 48 = 72 px
        // square. The text then starts at 24 + 72 + 24 = 120.
        int footerHeight = dp2px(context, FOOTER_HEIGHT_DP);
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + footerHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);

        int padding = footerHeight / 5;
        int iconSize = footerHeight - padding * 2;
        int left = padding;
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        // If the launcher icon fails to decode, no icon is drawn and the text starts at the left
        // padding.
        if (icon != null) {
            Rect dst = new Rect(left, bitmap.getHeight() + padding, left + iconSize, bitmap.getHeight() + padding + iconSize);
            canvas.drawBitmap(icon, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
            left += iconSize + padding;
        }
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#191919"));
        textPaint.setTextSize(DensityUtil.sp2px(context, 16));
        // Half of (ascent + descent) is negative, so subtracting it moves the baseline down and
        // centres the text vertically in the footer strip.
        float baseline = bitmap.getHeight() + footerHeight / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
        canvas.drawText(context.getString(R.string.app_name), left, baseline, textPaint);
        return result;
    }

    /**
     * 拍照，照片写到 path
     */
    public static void takePhoto(Activity activity, String path) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full-size photo to path instead of returning it in the result,
        // which arrives with code 0.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        activity.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }

    /**
     * 从相册选图
     */
    public static void choosePhoto(Activity activity) {
        // The picked image's URI comes back in the result intent with code 1.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_CHOOSE_PHOTO);
    }

    /**
     * 裁剪为正方形，结果写到 outPath
     */
    public static void cropPhoto(Activity activity, Uri uri, String outPath) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Read permission is granted so the crop app can open a content URI coming from the
        // gallery.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        // With return-data false, the cropped image goes to outPath rather than into the result
        // intent's extras, which are size-limited. The result arrives with code 2.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outPath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, REQUEST_CODE_CROP_PHOTO);
    }

    /**
     * 下载网络图片并显示：OkHttp 在后台线程下载解码，主线程设置。地址为空时不处理
     */
    public static void loadImage(final ImageView imageView, final String url) {
        // A null view or empty address returns before the request map is touched.
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Recording the address before the request means a later call for the same view replaces
        // it, so an earlier response is ignored when it arrives.
        sRequests.put(imageView, url);
        Request request;
        try {
            // An address the builder cannot parse throws IllegalArgumentException, which is
            // logged, and no request is sent.
            request = new Request.Builder().url(ServerConfig.local(url)).build();
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, e);
            return;
        }
        getImageClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only logged, and the ImageView keeps whatever it already showed.
                Logger.e(TAG, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final Bitmap bitmap;
                try {
                    // A non-2xx status is logged with its code, and nothing is decoded.
                    if (!response.isSuccessful()) {
                        Logger.e(TAG, "load " + url + " -> " + response.code());
                        return;
                    }
                    InputStream is = response.body().byteStream();
                    // decodeStream returns null for data it cannot decode, which the null check
                    // below catches.
                    bitmap = BitmapFactory.decodeStream(is);
                } finally {
                    // Closing in finally releases the connection on every path, including the
                    // early return and a decode exception.
                    response.close();
                }
                if (bitmap == null) {
                    return;
                }
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This runs on the main thread; the bitmap is set only if this address is
                        // still the view's latest request.
                        if (url.equals(sRequests.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Synchronized so concurrent first calls cannot build two clients.
     */
    private static synchronized OkHttpClient getImageClient() {
        if (sImageClient == null) {
            sImageClient = new OkHttpClient();
        }
        return sImageClient;
    }

    private static int dp2px(Context context, float dp) {
        // The cast truncates the float result, so 44 dp at density 2.75 gives exactly 121 px, and
        // any fraction is dropped.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
