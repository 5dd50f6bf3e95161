/*
 * Hosts a subclass layout inside a shared frame with a title bar, a loading GIF, a center area and
 * two optional side panels. init fills the frame: it resolves the content layout, inserts it,
 * builds the title bar, looks up the frame views, wires click and touch listeners for ids the
 * subclass returns, and calls initView last. The side-panel methods size a panel and load one
 * Fragment or a list of XFragments into it. Both panels share moreFragments and
 * currentShowFragment, which showFragment and showFragmentByName use to switch what is visible.
 * onClick closes the screen from the back icon or a panel's finish button, and the loading calls
 * post prebuilt runnables to the UI thread.
 */
package hyl.xsdk.sdk.framework.view.activity;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import hyl.xsdk.R;
import hyl.xsdk.sdk.api.android.other_api.XGlideUtils;
import hyl.xsdk.sdk.api.android.utils.XStringUtils;
import hyl.xsdk.sdk.api.android.utils.reflect.XReflectUtils;
import hyl.xsdk.sdk.api.operation.base.XTempData;
import hyl.xsdk.sdk.framework.annotation.view.XViewLayout;
import hyl.xsdk.sdk.framework.view.fragment.XFragment;
import hyl.xsdk.sdk.framework.view.subview.XTitleBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ┌──────────┬────────────────────┬───────────┐
 * │*************自定义***************│
 * ├──────────┴────────────────────┴───────────┤
 * │ │
 * ├──────────┬────────────────────┬───────────┤
 * │*************固定空间***************│
 * │ │ ┌───────────┐ │ │
 * │ │ │ │ │ │
 * │ │ └───────────┘ │ │
 * └──────────┴────────────────────┴───────────┘
 *
 */
public abstract class XActivity<T> extends XSDKActivity implements View.OnClickListener, View.OnTouchListener {

    public ViewGroup layout_xHeaderbar, layout_xFooterBar;

    public XTitleBar xTitleBar;
    public ImageView x_iv_loading;
    public ViewGroup layout_background_custom_view;

    public View xsdk_layout_center; // 布局中心
    // 0:左边空间View，1：右边空间View
    public View xsdk_layout_left_space, xsdk_layout_right_space;
    public View[] insertViews;

    /**
     * Typed by the class parameter T so subclasses can keep their items here.
     */
    public List<T> listData = new ArrayList<>();
    /**
     * XFragments placed by the MoreFragments setters into either side panel; one list serves both
     * panels and is what showFragmentByName searches.
     */
    private List<XFragment> moreFragments = new ArrayList<>();
    /**
     * Fragment last shown by showFragment with hiding on; the MoreFragments setters hide it and
     * reset it to null.
     */
    private XFragment currentShowFragment;

    @Override public int getLayoutView() {
        return R.layout.x_layout_general_titlebar;
    }

    @Override public void init() {
        // The GIF is loaded once and kept hidden; showLoad and hideLoad only toggle its visibility
        // afterwards.
        x_iv_loading = getImageView(R.id.x_iv_loading);
        XGlideUtils.loadGifAtLocal(activity, R.drawable.x_load_ico, x_iv_loading);
        x_iv_loading.setVisibility(View.GONE);

        layout_background_custom_view = getItemView(R.id.layout_background_custom_view);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Layout lookup order: a class-level XViewLayout wins; otherwise an XViewLayout on the
        // field xViewLayoutId, then on the method getContentView, then getContentView's return
        // value.
        int layoutId = 0;
        // When the class is annotated, the field and method checks are skipped, so a null
        // annotation object here leaves layoutId at 0 and the blank layout is used.
        if (XReflectUtils.isAnnotationObject(activity, XViewLayout.class)) { // 优先级最高(仅限类)
            XViewLayout annotationViewLayout = XReflectUtils.getObjectAnnotation(activity, XViewLayout.class);
            if (annotationViewLayout != null) {
                layoutId = annotationViewLayout.layout();
            }
        } else {
            XViewLayout viewLayoutFieldAnnotation = XReflectUtils.getFieldAnnotation(activity, "xViewLayoutId", XViewLayout.class, XActivity.class);
            if (viewLayoutFieldAnnotation != null) {
                layoutId = viewLayoutFieldAnnotation.layout();
            } else {
                XViewLayout viewLayoutMethodAnnotation = XReflectUtils.getMethodAnnotation(activity, "getContentView", XViewLayout.class, XActivity.class);
                if (viewLayoutMethodAnnotation != null) {
                    layoutId = viewLayoutMethodAnnotation.layout();
                } else {
                    layoutId = getContentView();
                }
            }
        }

        View view;
        // 0 means no layout, so the frame still gets a blank placeholder rather than inflating an
        // invalid id.
        if (layoutId == 0) {
            view = api.getView(this, R.layout.x_layout_general_blank);
        } else {
            view = api.getView(this, layoutId);
        }
        // MATCH_PARENT in both directions replaces whatever params the inflated root had, so the
        // content fills layout_content.
        view.setLayoutParams(params);
        ViewGroup viewGroup = findViewById(R.id.layout_content);
        viewGroup.addView(view);

        // 头部标题栏初始化
        initXTitleBar();
        // initXTitleBar creates xTitleBar, which this and every other setXTitleBar_ method
        // dereference, so those setters only work after this point, for example from initView.
        setXTitleBar_LeftImage(R.mipmap.x_fanhui);

        // 布局中心
        xsdk_layout_center = getItemView(R.id.xsdk_layout_center);

        // View 组
        layout_xFooterBar = getItemView(R.id.layout_xfooterbar);
        layout_xHeaderbar = getItemView(R.id.layout_xheaderbar);

        // 元素初始化 0:左边空间View，1：右边空间View
        xsdk_layout_left_space = getItemView(R.id.xsdk_layout_left_space);
        xsdk_layout_right_space = getItemView(R.id.xsdk_layout_right_space);

        // 空间完成按钮
        getItemView(R.id.xsdk_layout_left_space_finish).setOnClickListener(this);
        // Both panel finish buttons route to onClick, which closes the screen.
        getItemView(R.id.xsdk_layout_right_space_finish).setOnClickListener(this);

        // 开始设置点击监听
        autoSetViewOnClick();
        // Listeners are wired after all frame views are looked up and before initView; ids that
        // find no view in the inflated layout are skipped.
        autoSetViewOnTouch();

        // initView runs last, once the layout, title bar and listeners are in place.
        initView();
    }

    private void autoSetViewOnTouch() {
        // Subclasses opt in by overriding getOnTouchListenerViewIds; the default null skips the
        // loop.
        int[] itemViewIds_onTouch = getOnTouchListenerViewIds();
        if (itemViewIds_onTouch != null) {
            for (int i = 0, size = itemViewIds_onTouch.length; i < size; i++) {
                View itemview = getItemView(itemViewIds_onTouch[i]);
                // AbsListView, RecyclerView and ScrollView are excluded, so this activity's
                // onTouch is never attached to them; subclasses must set such listeners
                // themselves.
                if (itemview != null && !(itemview instanceof AbsListView || itemview instanceof RecyclerView || itemview instanceof ScrollView)) {
                    getItemView(itemViewIds_onTouch[i]).setOnTouchListener(this);
                }
            }
        }
    }

    /**自动设置点击事件*/
    private void autoSetViewOnClick() {
        // A null array skips wiring; each id is resolved with getItemView and a missing view is
        // ignored.
        int[] itemViewIds = getOnClickListenerViewIds();
        if (itemViewIds != null) {
            for (int i = 0, size = itemViewIds.length; i < size; i++) {
                View itemView = getItemView(itemViewIds[i]);
                // 当前类本身这个方法不能处理含有滑动事件的,如果继承这个类的子类使用,这个方法同样处理.如果需要添加点击事件,请使用 setViewOnClickListener()方法
                if (itemView != null && !(itemView instanceof AbsListView || itemView instanceof RecyclerView || itemView instanceof ScrollView)) {
                    setViewOnClickListener(itemView);
                }
            }
        }
    }

    // 在子类中使用itemView.setOnClickListener(XActivity.this | this); 或者 setViewOnClickListener(View... itemViews);
    public void setViewOnClickListener(View... itemViews) {
        // Unlike the id-based wiring, this overload does not exclude scrolling views: every
        // non-null view passed in gets this activity as its click listener.
        if (itemViews != null) {
            for (View itemView : itemViews) {
                if (itemView != null) {
                    itemView.setOnClickListener(this);
                }
            }
        }
    }

    /**标记View不限制重复点击(tag为XFreeClick),只对存在的View有效*/
    public void setViewNoLimitClick(int[] itemViewIds_noLimitClick) {
        // Only tags views, with the same XFreeClick string the View overload sets; setTag replaces
        // any tag the view already had.
        if (itemViewIds_noLimitClick != null) {
            for (int i = 0, size = itemViewIds_noLimitClick.length; i < size; i++) {
                View itemView = getItemView(itemViewIds_noLimitClick[i]);
                if (itemView != null && !(itemView instanceof AbsListView || itemView instanceof RecyclerView || itemView instanceof ScrollView)) {
                    itemView.setTag("XFreeClick");
                }
            }
        }
    }

    // 在子类中使用itemView.setOnClickListener(this | XActivity.this);
    public void setViewNoLimitClick(View... itemView_noLimitClick) {
        if (itemView_noLimitClick != null) {
            for (int i = 0, size = itemView_noLimitClick.length; i < size; i++) {
                View itemView = itemView_noLimitClick[i];
                if (itemView != null && !(itemView instanceof AbsListView || itemView instanceof RecyclerView || itemView instanceof ScrollView)) {
                    itemView.setTag("XFreeClick");
                }
            }
        }
    }

    public abstract int getContentView();

    public abstract int[] getOnClickListenerViewIds();

    /**
     * Default null means no touch listeners are wired unless a subclass overrides this.
     */
    public int[] getOnTouchListenerViewIds() {
        return null;
    }

    public abstract void initView();

    @Override public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event to the view's own handling; subclasses override to
        // consume touches.
        return false;
    }

    @Override public int initTheme() {
        return 0;
    }

    /**
     * @return 进入动画资源id
     */
    @Override public int initAnimOfActivityIn() {
        return -1;
    }

    /**
     * @return 退出动画资源id
     */
    @Override public int initAnimOfActivityOut() {
        return -1;
    }

    private void initXTitleBar() {
        // The bar gets this activity as click listener, so its taps reach onClick, and its center
        // text starts as the label from api.getActivityLable.
        xTitleBar = new XTitleBar(this);
        xTitleBar.setOnClickListener(this);
        setXTitleBar_CenterText(api.getActivityLable(this));
    }

    // 设置头部左侧图标
    public void setXTitleBar_LeftImage(final int R_drawable) {
        // The first two flags select image rather than text; setXTitleBar_LeftText flips them and
        // passes the string instead of a drawable.
        xTitleBar.setActionbarLeft(true, false, R_drawable, null, -1);
    }

    // 设置头部左侧文本
    public void setXTitleBar_LeftText(final String leftText) {
        xTitleBar.setActionbarLeft(false, true, -1, leftText, -1);
    }

    public void setXTitleBar_LeftTextColor(final String color) {
        xTitleBar.setLeftTextColor(color);
    }

    public void setXTitleBar_LeftTextColor(final int R_color) {
        xTitleBar.setLeftTextColor(R_color);
    }

    // 设置头部中部文本
    public void setXTitleBar_CenterText(String tv_String) {
        xTitleBar.setActionbarCenter(false, true, -1, tv_String, -1);

    }

    public void setXTitleBar_CenterTextColor(final String color) {
        xTitleBar.setCenterTextColor(color);
    }

    public void setXTitleBar_CenterTextColor(final int R_color) {
        xTitleBar.setCenterTextColor(R_color);

    }

    // 设置头部右侧文本
    public void setXTitleBar_RightText(String tv_String) {
        xTitleBar.setActionbarRight(false, true, -1, tv_String, -1);
    }

    public void setXTitleBar_RightTextColor(final String color) {
        xTitleBar.setRightTextColor(color);
    }

    public void setXTitleBar_RightTextColor(final int R_color) {
        xTitleBar.setRightTextColor(R_color);
    }

    // 设置头部右侧图标
    public void setXTitleBar_RightImage(final int R_drawable) {
        xTitleBar.setActionbarRight(true, false, R_drawable, null, -1);
    }

    // 设置标头栏高度
    public void setXTitleBarHeight(int heihgt_dp) {
        // The argument is in dp and passes through api.dp2px before reaching the bar.
        xTitleBar.setXTitleBarHeight(api.dp2px(heihgt_dp));

    }

    public void setBottomLineColor(String color) {
        xTitleBar.setBottomLineColor(color);
    }

    public void setBottomLineColor(int R_color) {
        xTitleBar.setBottomLineColor(R_color);
    }

    public void setXTitleBar_BackgroundColor(final String color) {
        xTitleBar.setBackgroundTitleBarColor(color);
    }

    public void setXTitleBar_BackgroundColor(final int R_color) {
        xTitleBar.setBackgroundTitleBarColor(R_color);
    }

    public void setXTitleBar_BackgroundDrawable(final int R_drawable) {
        xTitleBar.setBackgroundTitleBarDrawable(R_drawable);
    }

    public void setXTitleBar_HideBottomLine() {
        xTitleBar.hideBottomLine();
    }

    public void setXTitleBar_Hide() {
        xTitleBar.hide();
    }

    public void setXTitleBar_HideLeft() {
        xTitleBar.hideLeft();
    }

    public void setXTitleBar_HideRight() {
        xTitleBar.hideRight();
    }

    // 设置中心固定空间
    public void setXCenterFixSpace(int margin_left, int margin_top, int margin_right, int margin_bottom) {
        // The cast requires the center view's parent to be a RelativeLayout; the margins are
        // applied as given, without dp conversion.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) xsdk_layout_center.getLayoutParams();
        layoutParams.setMargins(margin_left, margin_top, margin_right, margin_bottom);
        xsdk_layout_center.setLayoutParams(layoutParams);
    }

    // 0左空间(设置)
    public void setXLeftFixSpace(final int width, final int[] margin, Fragment replaceFragment) {
        // A negative width leaves the panel as it was; 0 or more shows it with that exact width.
        // Example: width 300 with margin {0,10,0,10} gives a 300-wide panel with 10 above and
        // below.
        if (width >= 0) {
            xsdk_layout_left_space.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) xsdk_layout_left_space.getLayoutParams();
            layoutParams.width = width;
            // Margins apply only when exactly four values arrive, in left, top, right, bottom
            // order; any other length keeps the current margins.
            if (margin != null && margin.length == 4) {
                layoutParams.setMargins(margin[0], margin[1], margin[2], margin[3]);
            }
            xsdk_layout_left_space.setLayoutParams(layoutParams);

            // 打开界面时显示的内容
            if (replaceFragment != null) {
                // With a fragment, the finish button is hidden and the fragment fills the panel;
                // without one, the fragment container is hidden and the finish button stays, so
                // tapping it closes the screen.
                setVisibility(R.id.xsdk_layout_left_space_finish, View.GONE);
                api.replaceFragment(activity, R.id.xsdk_layout_left_space_fragment, replaceFragment);
            } else {
                setVisibility(R.id.xsdk_layout_left_space_fragment, View.GONE);
            }

            // 设置蒙层
            if (!XTempData.isActivityMengcengLeftOpen) {
                // The overlay flag is static in XTempData, so only the first activity to open a
                // left panel claims it and records its class name; others skip the background
                // while it stays set. Color.parseColor throws IllegalArgumentException if
                // activityMengcengColor is not a valid color string.
                XTempData.isActivityMengcengLeftOpen = true;
                XTempData.mengcengOpenActivityName = this.getClass().getName();
                xsdk_layout_left_space.setBackgroundColor(Color.parseColor(XTempData.activityMengcengColor)); // 蒙层背景色
            }
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();

        // Only the activity whose class name was recorded, compared ignoring case, clears the
        // flag; destroying any other screen leaves it set.
        if (getClass().getName().equalsIgnoreCase(XTempData.mengcengOpenActivityName)) {
            XTempData.isActivityMengcengLeftOpen = false;
        }
    }

    // 1右空间(设置)
    public void setXRightFixSpace(final int width, final int[] margin, Fragment replaceFragment) {
        // Same sizing and fragment rules as the left panel, but no overlay flag or background
        // color is set here.
        if (width >= 0) {
            xsdk_layout_right_space.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) xsdk_layout_right_space.getLayoutParams();
            layoutParams.width = width;
            if (margin != null && margin.length == 4) {
                layoutParams.setMargins(margin[0], margin[1], margin[2], margin[3]);
            }
            xsdk_layout_right_space.setLayoutParams(layoutParams);

            // 打开界面时显示的内容
            if (replaceFragment != null) {
                setVisibility(R.id.xsdk_layout_right_space_finish, View.GONE);
                api.replaceFragment(activity, R.id.xsdk_layout_right_space_fragment, replaceFragment);

            } else {
                setVisibility(R.id.xsdk_layout_right_space_fragment, View.GONE);
            }
        }
    }

    // 设置左侧空间(多个界面)
    public void setXLeftSpaceMoreFragments(int width, int[] margin, List<XFragment> newLeftFragments) {
        if (width >= 0) {
            xsdk_layout_left_space.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) xsdk_layout_left_space.getLayoutParams();
            layoutParams.width = width;
            if (margin != null && margin.length == 4) {
                layoutParams.setMargins(margin[0], margin[1], margin[2], margin[3]);
            }
            xsdk_layout_left_space.setLayoutParams(layoutParams);

            // A null or empty list hides the fragment container, keeps the finish button, and
            // leaves moreFragments unchanged.
            if (newLeftFragments != null && newLeftFragments.size() != 0) {
                setVisibility(R.id.xsdk_layout_left_space_finish, View.GONE);

                // The visible fragment is hidden and forgotten first, so the next showFragment
                // with hiding on has nothing older to hide.
                if (currentShowFragment != null) {
                    api.hideFragment(activity, currentShowFragment);
                    currentShowFragment = null;
                }

                // 移除现有界面
                if (moreFragments.size() != 0) {
                    // Removing through the iterator keeps the loop valid while the list shrinks.
                    Iterator<XFragment> iterator = moreFragments.listIterator();
                    while (iterator.hasNext()) {
                        XFragment itemFragment = iterator.next();
                        // Fragments whose fragmentName contains 固定 survive; unnamed and all others
                        // are removed. Example: [A "固定菜单", B "详情", C unnamed] plus new [D, E]
                        // leaves [A, D, E]. The list is shared, so this also removes right-panel
                        // fragments.
                        if (XStringUtils.isEmpty(itemFragment.fragmentName) || !itemFragment.fragmentName.contains("固定")) {// “固定”的fragment不管
                            api.removeFragment(activity, itemFragment);
                            iterator.remove();
                        }
                    }
                }

                // 添加新的界面
                moreFragments.addAll(newLeftFragments);

                // 显示界面
                for (XFragment newFragment : newLeftFragments) {
                    // Each new fragment goes into the same left container; showFragment or
                    // showFragmentByName picks which one to show afterwards.
                    api.setFragment(activity, R.id.xsdk_layout_left_space_fragment, true, newFragment);
                }
            } else {
                setVisibility(R.id.xsdk_layout_left_space_fragment, View.GONE);
            }
        }
    }

    // 设置右侧空间(多个界面)
    public void setXRightSpaceMoreFragments(int width, int[] margin, List<XFragment> newRightFragments) {
        // Mirrors setXLeftSpaceMoreFragments for the right container and works on the same
        // moreFragments, so it also removes non-fixed fragments the left version placed.
        if (width >= 0) {
            xsdk_layout_right_space.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) xsdk_layout_right_space.getLayoutParams();
            layoutParams.width = width;
            if (margin != null && margin.length == 4) {
                layoutParams.setMargins(margin[0], margin[1], margin[2], margin[3]);
            }
            xsdk_layout_right_space.setLayoutParams(layoutParams);

            if (newRightFragments != null && newRightFragments.size() != 0) {
                setVisibility(R.id.xsdk_layout_right_space_finish, View.GONE);

                if (currentShowFragment != null) {
                    api.hideFragment(activity, currentShowFragment);
                    currentShowFragment = null;
                }

                // 移除现有界面
                if (moreFragments.size() != 0) {
                    Iterator<XFragment> iterator = moreFragments.listIterator();
                    while (iterator.hasNext()) {
                        XFragment itemFragment = iterator.next();
                        if (XStringUtils.isEmpty(itemFragment.fragmentName) || !itemFragment.fragmentName.contains("固定")) {// “固定”的fragment不管
                            api.removeFragment(activity, itemFragment);
                            iterator.remove();
                        }
                    }
                }

                // 添加新的界面
                moreFragments.addAll(newRightFragments);

                // 显示界面
                for (XFragment newFragment : newRightFragments) {
                    api.setFragment(activity, R.id.xsdk_layout_right_space_fragment, true, newFragment);
                }
            } else {
                setVisibility(R.id.xsdk_layout_right_space_fragment, View.GONE);
            }
        }
    }

    // 使用以上方法进行界面切换及管理
    public void showFragment(XFragment showFragment, boolean isHideCurrentShowFragment) {
        // 在XActivity中使用
        if (isHideCurrentShowFragment) {
            // currentShowFragment, possibly null, is passed to be hidden, and the shown fragment
            // becomes the new current one.
            api.showFragment(activity, true, showFragment, currentShowFragment);
            currentShowFragment = showFragment;
        } else {
            // Nothing is hidden and currentShowFragment keeps its old value, so a later call with
            // hiding on still hides that older fragment.
            api.showFragment(activity, true, showFragment, null);
        }
    }

    // 通过名称切换展示界面
    public void showFragmentByName(String showFragmentName, boolean isHideCurrentShowFragment) {
        // The first fragment whose fragmentName equals the argument wins; no match does nothing,
        // and a null name throws NullPointerException from equals.
        for (XFragment itemFragment : moreFragments) {
            if (showFragmentName.equals(itemFragment.fragmentName)) {
                showFragment(itemFragment, isHideCurrentShowFragment);
                return;
            }
        }
    }

    // 接口回调
    @Override public void onClick(View v) {
        // A subclass that overrides onClick must call super to keep these close actions.
        if ((R.id.x_titlebar_left_iv == v.getId()) || (R.id.xsdk_layout_left_space_finish == v.getId()) || (R.id.xsdk_layout_right_space_finish == v.getId())) {
            this.finish();
        }
    }

    /**
     * Prebuilt runnables let showLoad and hideLoad be called from any thread; runOnUiThread runs
     * them at once on the UI thread and posts them from other threads.
     */
    private Runnable showLoadingRunnable = new Runnable() {
        @Override public void run() {
            x_iv_loading.setVisibility(View.VISIBLE);
        }
    };

    private Runnable hideLoadingRunnable = new Runnable() {
        @Override public void run() {
            x_iv_loading.setVisibility(View.GONE);
        }
    };

    @Override public synchronized void showLoad() {
        runOnUiThread(showLoadingRunnable);
    }

    /**
     * The cancelable flag and the message are ignored; every overload shows the same GIF.
     */
    @Override public synchronized void showLoad(boolean cancelable) {
        showLoad();
    }

    @Override public synchronized void showLoad(String message, boolean cancelable) {
        showLoad();
    }

    @Override public synchronized void hideLoad() {
        runOnUiThread(hideLoadingRunnable);
    }
}
