/*
 * The appearance hooks are called again for each visible wheel, so they should return the same
 * values every time. Hidden wheels get no style and no listener, so onItemSelected only fires for
 * the first enableWheelPickerTotalCount() wheels. Colors go through Color.parseColor and must be
 * "#RRGGBB" or "#AARRGGBB".
 */
package hyl.xsdk.sdk.framework.view.activity;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import com.aigestudio.wheelpicker.WheelPicker;

import hyl.xsdk.R;

/**
 * 滚轮选择界面: 取消/确定两个按钮, 最多 3 个滚轮(enableWheelPickerTotalCount() 个显示, 其余隐藏),
 * 数据到来前显示 x_WheelPicker_tv_loading. 滚轮选中回调给子类的 onItemSelected.
 * 外观钩子返回 null / 0 用滚轮默认值.
 * initView: 设置滚轮, setView(), 然后 update() 加载数据(用 adapterWheelPicker1.setData 和
 * showLayoutOfWheelPicker(true) 显示).
 */
public abstract class XActivity_WheelPicker extends XActivity implements WheelPicker.OnItemSelectedListener {

    /**
     * All three are assigned, hidden ones too, so subclasses can reference any of them, but only
     * the visible ones are styled and listened to.
     */
    public WheelPicker adapterWheelPicker1, adapterWheelPicker2, adapterWheelPicker3;

    @Override
    public int getContentView() {
        return R.layout.x_activity_wheelpicker;
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        return new int[]{R.id.x_WheelPicker_tv_cancel, R.id.x_WheelPicker_tv_ok};
    }

    @Override
    public void initView() {
        setXTitleBar_Hide();
        adapterWheelPicker1 = getItemView(R.id.x_WheelPicker_wp1);
        adapterWheelPicker2 = getItemView(R.id.x_WheelPicker_wp2);
        adapterWheelPicker3 = getItemView(R.id.x_WheelPicker_wp3);
        WheelPicker[] wheels = {adapterWheelPicker1, adapterWheelPicker2, adapterWheelPicker3};
        // Example: a count of 2 styles wheels 1 and 2 and hides wheel 3. A count of 0 or less
        // hides all three, and anything above 3 acts like 3.
        int count = enableWheelPickerTotalCount();
        for (int i = 0; i < wheels.length; i++) {
            if (i < count) {
                initWheelPicker(wheels[i]);
            } else {
                wheels[i].setVisibility(View.GONE);
            }
        }
        // Set before setView and update, so an update that finishes at once can reveal the wheels
        // straight away.
        showLayoutOfWheelPicker(false);
        setView();
        update();
    }

    private void initWheelPicker(WheelPicker wheel) {
        String coverColor = selectedTextAreaCoverTransparentColor();
        if (coverColor != null) {
            wheel.setCurtain(true);
            wheel.setCurtainColor(Color.parseColor(coverColor));
        }
        String indicatorColor = setIndicatorColor();
        if (indicatorColor != null) {
            wheel.setIndicator(true);
            wheel.setIndicatorColor(Color.parseColor(indicatorColor));
        }
        // The dp height is converted to pixels. A value of 0 or below keeps the wheel's default.
        if (setIndicatorHeight() > 0) {
            wheel.setIndicatorSize(api.dp2px(setIndicatorHeight()));
        }
        wheel.setCyclic(isLoopShow());
        // Example: 16 sp with a scaled density of 2 gives 32.0, cast to 32 pixels. A fraction such
        // as 32.7 is truncated to 32.
        if (textSize_sp() > 0) {
            wheel.setItemTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize_sp(), getResources().getDisplayMetrics()));
        }
        // Each color hook is called twice here, once for the null check and once for parsing.
        if (noSelectedTextColor() != null) {
            wheel.setItemTextColor(Color.parseColor(noSelectedTextColor()));
        }
        if (selectedTextColor() != null) {
            wheel.setSelectedItemTextColor(Color.parseColor(selectedTextColor()));
        }
        wheel.setOnItemSelectedListener(this);
    }

    /**
     * @param isShow true: 显示滚轮, 隐藏加载提示; false: 反之
     */
    public void showLayoutOfWheelPicker(boolean isShow) {
        // INVISIBLE keeps the wheel area's space reserved while the loading text shows, but the
        // loading text is GONE once the wheels appear.
        setVisibility(R.id.x_WheelPicker_layout_wheels, isShow ? View.VISIBLE : View.INVISIBLE);
        setVisibility(R.id.x_WheelPicker_tv_loading, isShow ? View.GONE : View.VISIBLE);
    }

    /**
     * @return 显示几个滚轮(1-3)
     */
    public abstract int enableWheelPickerTotalCount();

    /**
     * @return 选中行的遮盖颜色("#AARRGGBB"), null 不遮盖
     */
    public abstract String selectedTextAreaCoverTransparentColor();

    /**
     * @return 选中行上下线高, dp; 0 默认
     */
    public abstract int setIndicatorHeight();

    /**
     * @return 选中行上下线颜色, null 不画线
     */
    public abstract String setIndicatorColor();

    /**
     * @return 是否循环显示
     */
    public abstract boolean isLoopShow();

    /**
     * @return 字号, sp; 0 默认
     */
    public abstract int textSize_sp();

    /**
     * @return 非选中项文字颜色, null 默认
     */
    public abstract String noSelectedTextColor();

    /**
     * @return 选中项文字颜色, null 默认
     */
    public abstract String selectedTextColor();

    public abstract void setView();

    public abstract void update();
}
