/*
 * Sets up a youth Banner carousel. The three setImageBanner overloads differ only in how they get
 * the Banner: by id in an Activity, by id under a root view, or passed in. Each then applies the
 * same steps (circle indicator with titles, Glide image loading, depth-page transition, optional
 * titles, autoplay, delay and a right-aligned indicator) and ends with start(). GlideImageLoader
 * is what the banner calls to draw each page image.
 */
package hyl.xsdk.sdk.api.android.other_api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

/**
 * 需要导包：{@link com.youth.banner.Banner}
 * 引入Glide{@link GlideImageLoader}
 */

public class XImageBannerChangedUtils {
    public static void setImageBanner(Activity activity,int resId , List<String> imageUrl, List<String> imageTitle, boolean isAutoPlay, int delayTime) {
        // findViewById returns null if resId is not in this Activity's layout, and the next line
        // would then throw.
        Banner banner = activity.findViewById(resId);
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR_TITLE);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(imageUrl);//必需参数
        banner.setBannerAnimation(Transformer.DepthPage);
        // Titles are set only when given and when there is exactly one per image URL; for example,
        // 3 URLs with 2 titles sets no titles. imageUrl must be non-null whenever titles are
        // passed, since its size is read.
        if (imageTitle!=null&&imageTitle.size() == imageUrl.size()) {
            banner.setBannerTitles(imageTitle);//可选参数
        }
        banner.isAutoPlay(isAutoPlay);//可选参数
        banner.setDelayTime(delayTime);//可选参数
        banner.setIndicatorGravity(BannerConfig.RIGHT);//可选参数
        // start() comes last so the banner runs with all the settings above already in place.
        banner.start();//必需参数
    }

    public static void setImageBanner(View rootView, int resId , List<String> imageUrl, List<String> imageTitle, boolean isAutoPlay, int delayTime) {
        // Same steps as the Activity version, looking the banner up under a fragment or inflated
        // view.
        Banner banner = rootView.findViewById(resId);
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR_TITLE);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(imageUrl);//必需参数
        banner.setBannerAnimation(Transformer.DepthPage);
        if (imageTitle!=null&&imageTitle.size() == imageUrl.size()) {
            banner.setBannerTitles(imageTitle);//可选参数
        }
        banner.isAutoPlay(isAutoPlay);//可选参数
        banner.setDelayTime(delayTime);//可选参数
        banner.setIndicatorGravity(BannerConfig.RIGHT);//可选参数
        banner.start();//必需参数
    }
    /**
     * For a caller that already holds the Banner; no lookup is done, so banner must be non-null.
     */
    public static void setImageBanner(Banner banner, List<String> imageUrl, List<String> imageTitle, boolean isAutoPlay, int delayTime) {
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR_TITLE);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(imageUrl);//必需参数
        banner.setBannerAnimation(Transformer.DepthPage);
        if (imageTitle!=null&&imageTitle.size() == imageUrl.size()) {
            banner.setBannerTitles(imageTitle);//可选参数
        }
        banner.isAutoPlay(isAutoPlay);//可选参数
        banner.setDelayTime(delayTime);//可选参数
        banner.setIndicatorGravity(BannerConfig.RIGHT);//可选参数
        banner.start();//必需参数
    }

    public static class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }
}
