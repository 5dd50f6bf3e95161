/*
 * Static helpers over Glide. The loadImage variants bind a URL or resource to an ImageView with
 * crop or fit scaling, optional placeholder and error images, and no animation; loadGifAtLocal
 * plays a local GIF. downLoadImagesToFile queues a download on one shared background thread, which
 * blocks until Glide has the file and then reports success or failure through
 * ImageDownLoadCallBack. downLoadSingleImageToFile instead decodes the URL into an in-memory
 * Bitmap through a CustomTarget and reports only success.
 */
package hyl.xsdk.sdk.api.android.other_api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import hyl.xsdk.sdk.api.android.utils.L;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XGlideUtils {
    /**
     * 设置图片
     *
     * @param currentActivity
     * @param url
     * @param imageView
     */
    public static void loadImage(Context currentActivity, String url, ImageView imageView) {
        // centerCrop fills the view and trims the overflow. DiskCacheStrategy.ALL keeps both the
        // fetched data and the transformed result on disk, so a later load with the same options
        // can skip both the network and the decoding.
        Glide.with(currentActivity).load(url).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }


    /**
     * 设置图片
     *
     * @param currentActivity
     * @param url
     * @param imageView
     */
    public static void loadImage(Context currentActivity, String url, ImageView imageView, int placeholder, int errorImg) {
        // placeholder shows while the load runs and errorImg shows if it fails; both are drawable
        // resource ids.
        Glide.with(currentActivity).load(url).centerCrop().placeholder(placeholder).error(errorImg).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

 /**
     * 设置图片
     *
     * @param currentActivity
     * @param url
     * @param imageView
     */
    public static void loadImage_fitCenter(Context currentActivity, String url, ImageView imageView, int placeholder, int errorImg) {
        // fitCenter scales the whole image to fit inside the view, so it may leave empty bands
        // instead of cropping.
        Glide.with(currentActivity).load(url).fitCenter().placeholder(placeholder).error(errorImg).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    public static void loadImageAtLocal(Context context, int resId, ImageView imageView) {

        // Same settings as loadImage, but the source is a resource id packed in the app.
        Glide.with(context).load(resId).centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * 加载动画 本地
     *
     * @param context
     * @param resId
     * @param imageView
     */
    public static void loadGifAtLocal(Context context, int resId, ImageView imageView) {
        // asGif decodes the animated frames; RESOURCE caches only the decoded result, not the
        // source data.
        Glide.with(context)
                .asGif()
                .load(resId)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(imageView);
    }

    /**
     * Created on first use by runOnQueue and shared by all downloads, so queued downloads run one
     * at a time in the order they were submitted.
     */
    private static ExecutorService singleExecutor = null;

    private static void runOnQueue(Runnable runnable) {
        if (singleExecutor == null) {
            singleExecutor = Executors.newSingleThreadExecutor();
        }
        // The returned Future is dropped; the result reaches the caller only through the
        // runnable's callback.
        singleExecutor.submit(runnable);
    }

    /**
     * 启动子线程去处理下载图片流程
     *
     * @param context
     * @param url
     * @param imgIndexTag
     */
    public static void downLoadImagesToFile(Context context, String url, Object imgIndexTag, ImageDownLoadCallBack callBack) {
        // imgIndexTag comes back unchanged with the file, so a caller with several queued
        // downloads can match each result to its request.
        runOnQueue(new DownLoadImageRunnable(context, url, imgIndexTag, callBack));
    }

    public static void downLoadSingleImageToFile(Context context, String url, ImageDownLoadListener imageDownLoadListener) {
        // Glide calls the target's methods on the main thread, so the listener can update views
        // directly.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Only success reaches the listener; this target does not override the
                        // failure hook, so the listener is not called when a load fails.
                        imageDownLoadListener.onDownLoadSuccess(resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });

    }


    /**
     * 下载单个图片的监听
     */
    public interface ImageDownLoadListener {
        void onDownLoadSuccess(Bitmap bitmap);
    }


    /**
     * 下载图片的监听
     */
    public interface ImageDownLoadCallBack {
        void onDownLoadSuccess(File file, Object imgIndexTag);

        void onDownLoadFailed();
    }


    /**
     * Holds one request's data until the single executor thread runs it.
     */
    private static class DownLoadImageRunnable implements Runnable {
        private ImageDownLoadCallBack callBack;
        private String imgUrl;
        private Context context;
        private Object imgIndexTag;

        public DownLoadImageRunnable(Context context, String imgUrl, Object imgIndexTag, ImageDownLoadCallBack callBack) {
            this.imgUrl = imgUrl;
            this.callBack = callBack;
            this.context = context;
            this.imgIndexTag = imgIndexTag;
        }

        @Override
        public void run() {
            boolean downLoadSuccess = false;
            File resultFile = null;
            try {
                // submit().get() blocks this background thread until Glide has the file in its
                // disk cache; downloadOnly returns that cached File.
                resultFile = Glide.with(context)
                        .downloadOnly()
                        .load(imgUrl)
                        .submit()
                        .get();
                if (resultFile != null) {
                    downLoadSuccess = true;
                }
            } catch (Exception e) {
                L.sdk(e);
            } finally {
                // The finally block makes each task end in exactly one callback, even when get()
                // throws. The callback runs on the executor thread, not the main thread.
                if (downLoadSuccess) {
                    callBack.onDownLoadSuccess(resultFile, imgIndexTag);
                } else {
                    callBack.onDownLoadFailed();
                }
            }
        }


    }
}
