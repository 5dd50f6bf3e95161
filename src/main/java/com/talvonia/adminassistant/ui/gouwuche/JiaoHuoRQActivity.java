/*
 * Presents the delivery-date names from the order confirmation response held in MyApplication in a
 * single, non-looping wheel and returns the chosen index. update copies each dateName into list in
 * order; if nothing results, the wheel is hidden and the loading text shows "无". onItemSelected
 * records the wheel position, OK returns it through startActivityWithResultSerializable, and
 * cancel just finishes.
 */
package com.talvonia.adminassistant.ui.gouwuche;

import android.view.View;

import com.aigestudio.wheelpicker.WheelPicker;
import com.talvonia.adminassistant.MyApplication;
import com.talvonia.adminassistant.R;

import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Bean_deliveryDates;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.framework.view.activity.XActivity_WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class JiaoHuoRQActivity extends XActivity_WheelPicker {
    /**
     * Defaults to 0, so confirming without scrolling returns the first date; indexes match
     * deliveryDates because list keeps their order.
     */
    int currentSelectIndex;//当前选中的索引
    List<String> list = new ArrayList<>();

    @Override
    public int enableWheelPickerTotalCount() {
        return 1;//只显示一个可选择的
    }

    @Override
    public String selectedTextAreaCoverTransparentColor() {
        return null;//不设置选择部分遮盖透明的颜色。
    }

    @Override
    public int setIndicatorHeight() {
        return 0;//默认值
    }

    @Override
    public String setIndicatorColor() {
        return null;//默认值
    }

    @Override
    public boolean isLoopShow() {
        return false;
    }

    @Override
    public int textSize_sp() {
        return 16;//16sp
    }

    @Override
    public String noSelectedTextColor() {
        return null;//用默认的颜色
    }

    @Override
    public String selectedTextColor() {
        return null;//用默认的颜色
    }

    @Override
    public void setView() {
    }

    @Override
    public void update() {
        // MyApplication.response_confirm_order_gwc must already hold the confirm-order response
        // before this screen opens.
        List<Bean_deliveryDates> deliveryDates = MyApplication.response_confirm_order_gwc.deliveryDates;
        if (deliveryDates != null) {
            // The list is only cleared when deliveryDates is non-null; a null list leaves it as it
            // was, and on a first call it stays empty, which shows "无".
            list.clear();
            for (Bean_deliveryDates item : deliveryDates) {
                list.add(item.dateName);
            }
        }
        if (list.size() != 0) {
            adapterWheelPicker1.setData(list);
            showLayoutOfWheelPicker(true);
        } else {
            showLayoutOfWheelPicker(false);
            setTextView(R.id.x_WheelPicker_tv_loading, "无");
        }
    }


    @Override
    public void onItemSelected(final WheelPicker picker, Object data, final int position) {
        currentSelectIndex = position;
        L.sdk("currentSelectIndex=" + currentSelectIndex);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.x_WheelPicker_tv_cancel://取消
                finish();
                break;
            case R.id.x_WheelPicker_tv_ok://确定
                // The index is returned, not the date text, so the caller maps it back into
                // deliveryDates.
                api.startActivityWithResultSerializable(this, currentSelectIndex);
                break;
        }
    }
}
