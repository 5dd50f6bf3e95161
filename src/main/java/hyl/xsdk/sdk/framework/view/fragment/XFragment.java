/*
 * Builds a shared screen shell: a general title-bar layout whose content container receives the
 * subclass's layout (or a blank layout when getContentView returns 0), plus header, footer and
 * left/right side panels that can host fragments. init runs once the root view exists. It prepares
 * the hidden loading GIF, inflates and attaches the content, builds the XTitleBar with the
 * activity label and a back image, looks up the side containers, wires click listeners, and only
 * then calls initView with the inflated content view. onClick finishes the activity for the
 * title-bar left image and the two side-panel finish views. The multi-fragment panel methods share
 * moreFragments and currentShowFragment with showFragment and showFragmentByName, so a fragment
 * can only be found by name after one of those panel calls has added it.
 */
package hyl.xsdk.sdk.framework.view.fragment;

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
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XStringUtils;
import hyl.xsdk.sdk.framework.view.subview.XTitleBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class XFragment<T> extends XSDKFragment implements View.OnClickListener
{
    public List<T> listData = new ArrayList<T>();
    public ImageView x_iv_loading;
    public String sign;

    public View[] insertViews;  //顶部标题下沿下方插入的view
    //left ,right layout
    public XTitleBar xTitleBar;
    public View xsdk_layout_center;
    public View xsdk_layout_left_space, xsdk_layout_right_space;
    /**
     * Holds the fragments placed through setXLeftSpaceMoreFragments and
     * setXRightSpaceMoreFragments. Both sides share this one list, so a call for one side also
     * removes the other side's fragments unless their names contain "固定".
     */
    private List<XFragment> moreFragments = new ArrayList<XFragment>();    //当前界面展示多个fragment
    /**
     * Set only by showFragment when asked to hide the previous one. It is cleared to null whenever
     * a new fragment list is placed in a side panel.
     */
    private XFragment currentShowFragment;   //当前显示的fragment
    public ViewGroup layout_xHeaderbar;
    public ViewGroup layout_xFooterBar;

    @Override
    public int getFragmentLayout()
    {
        // Subclasses supply their screen through getContentView, not by overriding this. init
        // expects this layout to contain layout_content, the title bar and the side-space ids it
        // looks up.
        return R.layout.x_layout_general_titlebar;   //通用顶部iv，右边tv
    }

    /**
     * 获取具体的布局view
     *
     * @return 布局id, 为0时使用空白布局
     */
    public abstract int getContentView();

    /**
     * 设置需要点击的view,不能是列表或回收view
     *
     * @return
     */
    public abstract int[] getOnClickListenerViewIds();

    /**
     * 初始化View
     *
     * @param view
     */
    public abstract void initView(View view);

    @Override
    public void init(View view)
    {
        // 加载中图标
        x_iv_loading = getImageView(R.id.x_iv_loading);
        // The GIF is loaded once here and the view is hidden right after. It only becomes visible
        // through showLoad.
        XGlideUtils.loadGifAtLocal(getContext(), R.drawable.x_load_ico, x_iv_loading);
        x_iv_loading.setVisibility(android.view.View.GONE);

        // MATCH_PARENT in both directions makes the inserted content fill layout_content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        //根据 getContentView()方法，获取子类设置的view再和中间布局联合对于
        View subView;
        // getContentView is called twice, so it should return the same id each time; 0 selects the
        // blank layout.
        if (getContentView() == 0)
        { //等于0默认放置空白布局
            subView = api.getView(getActivity(), R.layout.x_layout_general_blank);
        } else
        {
            subView = api.getView(getActivity(), getContentView());
        }
        subView.setLayoutParams(params);
        //通过view 的viewGroup 找到本fragmeng的View 设置子Id的VIew 需要通过view的find查找
        ViewGroup viewGroup = view.findViewById(R.id.layout_content);
        viewGroup.addView(subView);

        initXTitleBar(view);
        // Set after initXTitleBar so the left side shows the back icon by default. Because
        // initView runs later, a subclass can replace or hide it there.
        setXTitleBar_LeftImage(R.mipmap.x_fanhui);

        //左右布局
        xsdk_layout_center = getItemView(R.id.xsdk_layout_center);
        layout_xHeaderbar = getItemView(R.id.layout_xheaderbar);
        layout_xFooterBar = getItemView(R.id.layout_xfooterbar);
        xsdk_layout_left_space = getItemView(R.id.xsdk_layout_left_space);
        xsdk_layout_right_space = getItemView(R.id.xsdk_layout_right_space);
        L.sdk("fragment,xsdk_layout_right_space=" + (xsdk_layout_right_space == null));
        // These finish views close the activity through onClick. The panel methods hide them when
        // a fragment is placed in that panel.
        getItemView(R.id.xsdk_layout_left_space_finish).setOnClickListener(this);
        getItemView(R.id.xsdk_layout_right_space_finish).setOnClickListener(this);

        // Runs before initView, so listeners a subclass sets itself in initView replace these ones
        // for the same views.
        autoSetViewOnClick();
        initView(subView);
    }

    /**
     * A null id array does nothing. Each id is looked up, and missing views or list, recycler and
     * scroll views are skipped silently. Example: ids {btn, list}, where list is a RecyclerView:
     * only btn gets this fragment as its listener.
     */
    private void autoSetViewOnClick()
    {
        int[] itemViewIds = getOnClickListenerViewIds();
        //设置viewid 的监听,跳过列表、回收和滚动view
        if (itemViewIds != null)
        {
            for (int i = 0, size = itemViewIds.length; i < size; i++)
            {
                View view = getItemView(itemViewIds[i]);
                if (view != null && !(view instanceof AbsListView) && !(view instanceof RecyclerView) && !(view instanceof ScrollView))
                {
                    setViewOnClickListener(view);
                }
            }
        }
    }

    /**
     * 设置view 的点击
     *
     * @param views
     */
    public void setViewOnClickListener(View... views)
    {
        // A null array and null elements are ignored. Every remaining view gets this fragment as
        // its listener, so its clicks arrive in onClick.
        if (views != null)
        {
            for (View view : views)
            {
                if (view != null)
                {
                    view.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * 设置不限制点击的View,通过tag标记
     *
     * @param itemViewIds_HasLimitClick
     */
    public void setViewNoLimitClick(int[] itemViewIds_HasLimitClick)
    {
        //跳过列表、回收和滚动view
        if (itemViewIds_HasLimitClick != null)
        {
            // Each matching view gets the tag "XFreeClick", which replaces any tag it already had.
            // This class only sets the mark and never reads it.
            for (int i = 0, size = itemViewIds_HasLimitClick.length; i < size; i++)
            {
                View view = getItemView(itemViewIds_HasLimitClick[i]);
                if (view != null && !(view instanceof AbsListView) && !(view instanceof RecyclerView) && !(view instanceof ScrollView))
                {
                    view.setTag("XFreeClick");
                }
            }
        }
    }

    /**
     * 设置该view 不限制点击频率,通过tag标记
     *
     * @param views
     */
    public void setViewNoLimitClick(View... views)
    {
        //跳过列表、回收和滚动view
        if (views != null)
        {
            // Same marking as the id-based overload, but for views the caller already holds. Null
            // entries and list, recycler or scroll views are left untagged.
            for (int i = 0, size = views.length; i < size; i++)
            {
                View view = views[i];
                if (view != null && !(view instanceof AbsListView) && !(view instanceof RecyclerView) && !(view instanceof ScrollView))
                { //过滤不要允许放置此回收view
                    view.setTag("XFreeClick");
                }
            }
        }
    }

    private void initXTitleBar(View view)
    {
        // The title bar wraps the root view and reports clicks to this fragment, so its left image
        // reaches onClick. The center text defaults to the activity's label.
        xTitleBar = new XTitleBar(view);
        xTitleBar.setOnClickListener(this);
        setXTitleBar_CenterText(api.getActivityLable(getActivity()));
    }

    //---------------------left   头部文字图片-------------------------------
    public void setXTitleBar_LeftImage(int R_drawable)
    {
        // The left, center and right helpers differ only in the two flags and in passing either a
        // drawable id or a text. -1 and null fill the unused slots, and both flags false is how
        // setXTitleBar_HideLeft clears the left side.
        xTitleBar.setActionbarLeft(true, false, R_drawable, null, -1);
    }

    public void setXTitleBar_LeftText(String leftText)
    {
        xTitleBar.setActionbarLeft(false, true, -1, leftText, -1);
    }

    public void setXTitleBar_LeftTextColor(String color)
    {
        xTitleBar.setLeftTextColor(color);
    }

    public void setXTitleBar_LeftTextColor(int R_color)
    {
        xTitleBar.setLeftTextColor(R_color);
    }

    //---------------------center   头部文字图片-------------------------------
    public void setXTitleBar_CenterText(String tv_String)
    {
        xTitleBar.setActionbarCenter(false, true, -1, tv_String, -1);
    }

    public void setXTitleBar_CenterTextColor(String color)
    {
        xTitleBar.setCenterTextColor(color);
    }

    public void setXTitleBar_CenterTextColor(int R_color)
    {
        xTitleBar.setCenterTextColor(R_color);
    }

    //---------------------right   头部文字图片-------------------------------
    // 右边TextView,右边ImageView
    public void setXTitleBar_RightText(String tv_String)
    {
        xTitleBar.setActionbarRight(false, true, -1, tv_String, -1);
    }

    public void setXTitleBar_RightTextColor(String color)
    {
        xTitleBar.setRightTextColor(color);
    }

    public void setXTitleBar_RightTextColor(int R_color)
    {
        xTitleBar.setRightTextColor(R_color);
    }

    public void setXTitleBar_RightImage(int R_drawable)
    {
        xTitleBar.setActionbarRight(true, false, R_drawable, null, -1);
    }

    //---------------------style   设置背景颜色-------------------------------
    public void setXTitleBar_BackgroundColor(String color)
    {
        xTitleBar.setBackgroundTitleBarColor(color);
    }

    public void setXTitleBar_BackgroundColor(int R_color)
    {
        xTitleBar.setBackgroundTitleBarColor(R_color);
    }

    //---------------------height   设置高度-------------------------------
    public void setXTitleBarHeight(int heihgt_dp)
    {
        // The value is converted with api.dp2px first, so 48 means 48 dp at whatever the screen
        // density is.
        xTitleBar.setXTitleBarHeight(api.dp2px(heihgt_dp));
    }

    //---------------------XTitleBar BottomLine   设置底部横线-------------------------------
    public void setBottomLineColor(String color)
    {
        xTitleBar.setBottomLineColor(color);
    }

    public void setBottomLineColor(int R_color)
    {
        xTitleBar.setBottomLineColor(R_color);
    }

    //---------------------XTitleBar BottomLine   设置底部横线隐藏-------------------------------
    public void setXTitleBar_HideBottomLine()
    {
        xTitleBar.hideBottomLine();
    }

    public void setXTitleBar_Hide()
    {
        xTitleBar.hide();
    }

    public void setXTitleBar_HideLeft()
    {
        xTitleBar.setActionbarLeft(false, false, -1, null, -1);
    }

    @Override
    public void onClick(View view)
    {
        // Only these three ids are handled here; any other clicked view does nothing in this
        // method. The activity check avoids finishing when the fragment is already detached.
        if (view.getId() == R.id.x_titlebar_left_iv || view.getId() == R.id.xsdk_layout_left_space_finish || view.getId() == R.id.xsdk_layout_right_space_finish)
        {
            if (getActivity() != null)
            {
                getActivity().finish();
            }
        }
    }

    /**
     * 设置中间布局的外边距
     *
     * @param margin_left
     * @param margin_top
     * @param margin_right
     * @param margin_bottom
     */
    public void setXCenterFixSpace(int margin_left, int margin_top, int margin_right, int margin_bottom)
    {
        // The cast requires xsdk_layout_center to carry RelativeLayout.LayoutParams. The margins
        // are raw pixel values with no dp conversion.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) xsdk_layout_center.getLayoutParams();
        layoutParams.setMargins(margin_left, margin_top, margin_right, margin_bottom);
        xsdk_layout_center.setLayoutParams(layoutParams);
    }

    /**
     * 左边固定间隔
     * 存放单个fragment
     *
     * @param width            >= 0才行，否则不做处理
     * @param margin           typle [0] left, [1]top, [2]right, [3]bottom  可以设置null
     * @param fragmentUI_Index 放置的fragment,为null时隐藏fragment区域
     */
    public void setXLeftFixSpace(int width, int[] margin, Fragment fragmentUI_Index)
    {
        // A negative width returns without touching the panel. Width and margins are pixel values;
        // 0 makes the panel visible but zero-wide.
        if (width >= 0)
        {
            xsdk_layout_left_space.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) xsdk_layout_left_space.getLayoutParams();
            layoutParams.width = width;
            // Margins are applied only when exactly four values are given; otherwise the existing
            // margins stay.
            if (margin != null)
            {
                if (margin.length == 4)
                {             //正确只写下面4个参数
                    layoutParams.setMargins(margin[0], margin[1], margin[2], margin[3]);
                }
            }
            xsdk_layout_left_space.setLayoutParams(layoutParams);

            // With a fragment, the finish view is hidden and the fragment replaces whatever is in
            // the left fragment container. With null, only the container is hidden, so the finish
            // view keeps its current visibility.
            if (fragmentUI_Index != null)
            {
                setVisibility(R.id.xsdk_layout_left_space_finish, View.GONE);
                api.replaceFragment(fragment, R.id.xsdk_layout_left_space_fragment, fragmentUI_Index);
            } else
            {
                setVisibility(R.id.xsdk_layout_left_space_fragment, View.GONE);
            }
        }
    }

    /**
     * 右边固定间隔
     * 存放单个fragment
     *
     * @param width            >= 0才行，否则不做处理
     * @param margin           typle [0] left, [1]top, [2]right, [3]bottom  可以设置null
     * @param fragmentUI_Index 放置的fragment,为null时隐藏fragment区域
     */
    public void setXRightFixSpace(int width, int[] margin, Fragment fragmentUI_Index)
    {
        // Mirrors setXLeftFixSpace for the right panel and its own container and finish view.
        if (width >= 0)
        {
            xsdk_layout_right_space.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) xsdk_layout_right_space.getLayoutParams();
            layoutParams.width = width;
            if (margin != null)
            {
                if (margin.length == 4)
                {             //正确只写下面4个参数
                    layoutParams.setMargins(margin[0], margin[1], margin[2], margin[3]);
                }
            }
            xsdk_layout_right_space.setLayoutParams(layoutParams);

            if (fragmentUI_Index != null)
            {
                setVisibility(R.id.xsdk_layout_right_space_finish, View.GONE);
                api.replaceFragment(fragment, R.id.xsdk_layout_right_space_fragment, fragmentUI_Index);
            } else
            {
                setVisibility(R.id.xsdk_layout_right_space_fragment, View.GONE);
            }
        }
    }

    /**
     * 左边间隔
     * 存放多个fragment
     *
     * @param width            >= 0才行，否则不做处理
     * @param margin           typle [0] left, [1]top, [2]right, [3]bottom  可以设置null
     * @param fragmentUI_Index 放置的fragment集合,为空时隐藏fragment区域
     */
    public void setXLeftSpaceMoreFragments(int width, int[] margin, List<XFragment> fragmentUI_Index)
    {
        // Applies the same width and margin rules as setXLeftFixSpace. It then swaps the set of
        // fragments in the left container instead of placing a single one.
        if (width >= 0)
        {
            xsdk_layout_left_space.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) xsdk_layout_left_space.getLayoutParams();
            layoutParams.width = width;
            if (margin != null)
            {
                if (margin.length == 4)
                {             //正确只写下面4个参数
                    layoutParams.setMargins(margin[0], margin[1], margin[2], margin[3]);
                }
            }
            xsdk_layout_left_space.setLayoutParams(layoutParams);

            if (fragmentUI_Index != null && fragmentUI_Index.size() != 0)
            {
                setVisibility(R.id.xsdk_layout_left_space_finish, View.GONE);

                // Hides the tracked fragment first, so no fragment counts as current until
                // showFragment is called with true.
                if (currentShowFragment != null)
                {
                    api.hideFragment(fragment, currentShowFragment);
                    currentShowFragment = null;
                }

                //保留名称含"固定"的fragment
                if (moreFragments.size() != 0)
                {
                    // Removes the fragments whose name is empty or lacks "固定" and keeps the rest.
                    // Example: [A "固定菜单", B "详情"] loses B, and the new list is appended after A.
                    for (Iterator<XFragment> it = moreFragments.listIterator(); it.hasNext(); )
                    {
                        XFragment itemFragment = it.next();
                        if (XStringUtils.isEmpty(itemFragment.fragmentName) || !itemFragment.fragmentName.contains("固定"))
                        {  //不是固定的
                            api.removeFragment(fragment, itemFragment);
                            it.remove();
                        }
                    }
                }


                // Appended without a duplicate check: a kept fixed fragment passed in again
                // appears twice in the list.
                moreFragments.addAll(fragmentUI_Index);
                for (XFragment newFragment : fragmentUI_Index)
                {
                    // Every new fragment is added to the left container. Which ones are visible
                    // afterwards depends on api.setFragment and later showFragment calls.
                    api.setFragment(fragment, R.id.xsdk_layout_left_space_fragment, true, newFragment);
                }
            } else
            {
                // A null or empty list only hides the container; moreFragments and
                // currentShowFragment are left as they were.
                setVisibility(R.id.xsdk_layout_left_space_fragment, View.GONE);
            }

        }
    }

    /**
     * 右边间隔
     * 存放多个fragment
     *
     * @param width            >= 0才行，否则不做处理
     * @param margin           typle [0] left, [1]top, [2]right, [3]bottom  可以设置null
     * @param fragmentUI_Index 放置的fragment集合,为空时隐藏fragment区域
     */
    public void setXRightSpaceMoreFragments(int width, int[] margin, List<XFragment> fragmentUI_Index)
    {
        // Same steps as setXLeftSpaceMoreFragments but for the right container. It uses the same
        // shared list, so its cleanup removes non-fixed fragments placed on the left as well.
        if (width >= 0)
        {
            xsdk_layout_right_space.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) xsdk_layout_right_space.getLayoutParams();
            layoutParams.width = width;
            if (margin != null)
            {
                if (margin.length == 4)
                {             //正确只写下面4个参数
                    layoutParams.setMargins(margin[0], margin[1], margin[2], margin[3]);
                }
            }
            xsdk_layout_right_space.setLayoutParams(layoutParams);

            if (fragmentUI_Index != null && fragmentUI_Index.size() != 0)
            {
                setVisibility(R.id.xsdk_layout_right_space_finish, View.GONE);

                if (currentShowFragment != null)
                {
                    api.hideFragment(fragment, currentShowFragment);
                    currentShowFragment = null;
                }

                //保留名称含"固定"的fragment
                if (moreFragments.size() != 0)
                {
                    for (Iterator<XFragment> it = moreFragments.listIterator(); it.hasNext(); )
                    {
                        XFragment itemFragment = it.next();
                        if (XStringUtils.isEmpty(itemFragment.fragmentName) || !itemFragment.fragmentName.contains("固定"))
                        {  //不是固定的
                            api.removeFragment(fragment, itemFragment);
                            it.remove();
                        }
                    }
                }


                moreFragments.addAll(fragmentUI_Index);
                for (XFragment newFragment : fragmentUI_Index)
                {
                    api.setFragment(fragment, R.id.xsdk_layout_right_space_fragment, true, newFragment);
                }
            } else
            {
                setVisibility(R.id.xsdk_layout_right_space_fragment, View.GONE);
            }

        }
    }

    /**
     * 左,右边间隔
     * 显示哪一个Fragment
     *
     * @param showFragment               需要显示的fragment
     * @param isHideCurrentShowFragment: 是否隐藏当前显示的fragment-是=true-否=false
     */
    public void showFragment(XFragment showFragment, boolean isHideCurrentShowFragment)
    {
        // With true, the tracked fragment (possibly null) is passed to be hidden and the new one
        // becomes tracked. With false, the tracked fragment is unchanged, so a later true call
        // hides that older one, not this one.
        if (isHideCurrentShowFragment)
        {
            api.showFragment(fragment, true, showFragment, currentShowFragment);
            currentShowFragment = showFragment;
        } else
        {
            api.showFragment(fragment, true, showFragment, null);
        }
    }

    /**
     * 左,右边间隔
     * 显示哪一个Fragment
     *
     * @param showFragmentName:          需要显示的fragment的name
     * @param isHideCurrentShowFragment: 是否隐藏当前显示的fragment-是=true-否=false
     */
    public void showFragmentByName(String showFragmentName, boolean isHideCurrentShowFragment)
    {
        // This local shadows the inherited fragment field used as the first argument elsewhere;
        // here it only holds the match.
        XFragment fragment = null;
        // Only fragments in moreFragments are searched, and the first name match wins.
        // showFragmentName must be non-null because equals is called on it; no match means nothing
        // happens.
        for (XFragment itemFragment : moreFragments)
        {
            if (showFragmentName.equals(itemFragment.fragmentName))
            {
                fragment = itemFragment;
                break;
            }
        }

        if (fragment != null)
        {
            showFragment(fragment, isHideCurrentShowFragment);
        }
    }

    /**
     * A single Runnable is reused for every showLoad call instead of creating one each time.
     */
    private Runnable showLoadingRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            x_iv_loading.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public synchronized void showLoad()
    {
        // Posting to the UI thread lets callers on background threads show the loader. A detached
        // fragment returns quietly.
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(showLoadingRunnable);
    }

    @Override
    public synchronized void showLoad(boolean cancelable)
    {
        // The cancelable flag is ignored; every overload only shows the GIF.
        showLoad();
    }

    @Override
    public synchronized void showLoad(String message, boolean cancelable)
    {
        // The message and cancelable flag are ignored here too.
        showLoad();
    }

    @Override
    public synchronized void hideLoad()
    {
        // Unlike showLoad, this sets the view directly, so callers need to be on the UI thread.
        x_iv_loading.setVisibility(android.view.View.GONE);
    }
}
