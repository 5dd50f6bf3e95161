/*
 * Lets the user pick a province, city and district from three linked wheels, fed by one address
 * list that ChineseAreaAddress_API2 reads. initView styles the wheels, reads the previous names
 * from the launching intent and starts the read. The complete callback keeps the response and
 * fills the wheels left to right, preselecting the previous names where they match. After that,
 * onItemSelected rebuilds the wheels to the right of whichever wheel moved, keeping
 * currentShengItem, currentShiItem and currentQuItem in step with what is shown. tv_ok hands the
 * three names back through api, and tv_cancel just finishes.
 */
package hyl.xsdk.sdk.framework.view.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.aigestudio.wheelpicker.WheelPicker;

import hyl.xsdk.R;
import hyl.xsdk.sdk.api.android.other_api.chinese_area_address2.Bean_Area;
import hyl.xsdk.sdk.api.android.other_api.chinese_area_address2.Bean_City;
import hyl.xsdk.sdk.api.android.other_api.chinese_area_address2.Bean_Province;
import hyl.xsdk.sdk.api.android.other_api.chinese_area_address2.ChineseAreaAddress_API2;
import hyl.xsdk.sdk.api.android.other_api.chinese_area_address2.Response_Address;
import hyl.xsdk.sdk.api.android.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Province, city and district picker. Each wheel's list comes from the item selected in the wheel
 * to its left, so a change on the left always reloads every wheel to its right.
 */
public class XActivity_ChineseAreaAddress extends XActivity implements WheelPicker.OnWheelChangeListener, WheelPicker.OnItemSelectedListener {

    /**
     * Every view this class looks up by id (the three wheels, layout_wheel, tv_loading, tv_cancel,
     * tv_ok) is expected in this layout, since the results are used without null checks.
     */
    @Override
    public int getContentView() {
        return R.layout.x_activity_chinese_area_adress;
    }

    /**
     * Province, city and district wheels, left to right. All three share this activity as their
     * item listener, so onItemSelected tells them apart by view id.
     */
    WheelPicker wp_sheng, wp_shi, wp_qu;
    /**
     * Names used to preselect. They are read once in initView and used only by the first fill in
     * the load callback, not by later wheel picks.
     */
    String oldSheng, oldShi, oldQu;

    @Override
    public void initView() {
        // Hides the framework title bar, so tv_cancel and tv_ok are this screen's only controls.
        setXTitleBar_Hide();
        // The previous selection arrives in extras "0", "1" and "2". Each is matched by exact
        // text, and a missing or unmatched name falls back to index 0.
        oldSheng = getIntent().getStringExtra("0");
        oldShi = getIntent().getStringExtra("1");
        oldQu = getIntent().getStringExtra("2");
        wp_sheng = getItemView(R.id.wp_sheng);
        wp_shi = getItemView(R.id.wp_shi);
        wp_qu = getItemView(R.id.wp_qu);
        wp_sheng.setAtmospheric(true);//设置围栏渐变为全透明,看起来好看些
        wp_sheng.setCurtain(true);//设置围栏，选中字体所在voi区域灰色背景
        wp_sheng.setCurtainColor(Color.parseColor(selectTextAreaColor));//设置围栏颜色
        wp_sheng.setIndicator(true);//设置选中项指示器，高亮
        wp_sheng.setIndicatorColor(Color.parseColor(IndicatorColor));//设置指示器上下两根线
        wp_sheng.setIndicatorSize(IndicatorHeight);//设置指示器高度
        wp_sheng.setCurved(true);//设置是否开启弧形效果
        wp_sheng.setCyclic(false);//设置是否循环滚动
        wp_sheng.setItemTextColor(Color.parseColor(textColor));//文字颜色
        // setItemTextSize takes pixels, so api.dp2px first converts 14 dp for the current screen
        // density.
        wp_sheng.setItemTextSize(api.dp2px(14));//文字大小,单位像素
        wp_sheng.setSelectedItemTextColor(Color.parseColor(selectTextColor));//设置选中字体颜色
        wp_sheng.setOnItemSelectedListener(this);
        // The city and district wheels repeat the province wheel's settings so all three look
        // alike.
        wp_shi.setAtmospheric(true);
        wp_shi.setCurtain(true);
        wp_shi.setCurtainColor(Color.parseColor(selectTextAreaColor));
        wp_shi.setIndicator(true);
        wp_shi.setIndicatorColor(Color.parseColor(IndicatorColor));
        wp_shi.setIndicatorSize(IndicatorHeight);
        wp_shi.setCurved(true);
        wp_shi.setCyclic(false);
        wp_shi.setItemTextColor(Color.parseColor(textColor));
        wp_shi.setItemTextSize(api.dp2px(14));
        wp_shi.setSelectedItemTextColor(Color.parseColor(selectTextColor));
        wp_shi.setOnItemSelectedListener(this);
        wp_qu.setAtmospheric(true);
        wp_qu.setCurtain(true);
        wp_qu.setCurtainColor(Color.parseColor(selectTextAreaColor));
        wp_qu.setIndicator(true);
        wp_qu.setIndicatorColor(Color.parseColor(IndicatorColor));
        wp_qu.setIndicatorSize(IndicatorHeight);
        wp_qu.setCurved(true);
        wp_qu.setCyclic(false);
        wp_qu.setItemTextColor(Color.parseColor(textColor));
        wp_qu.setItemTextSize(api.dp2px(14));
        wp_qu.setOnItemSelectedListener(this);
        wp_qu.setSelectedItemTextColor(Color.parseColor(selectTextColor));
        // The wheels stay hidden behind the loading text until data arrives. If the province list
        // is empty they stay hidden and disabled.
        getItemView(R.id.layout_wheel).setVisibility(View.INVISIBLE);
        getItemView(R.id.tv_loading).setVisibility(View.VISIBLE);
        // getInstance(this) supplies the reader, and its result only reaches this class through
        // the complete callback below.
        chineseAreaAddressApi = ChineseAreaAddress_API2.getInstance(this);
        // The callback fills province, then city, then district, because each lookup indexes into
        // the level before it. An empty level returns early, leaving the wheels to its right
        // disabled and their selected items null.
        chineseAreaAddressApi.readTxtFileOfChineseAreaAddress(new ChineseAreaAddress_API2.ListenerChineseAreaAddress() {
            @Override
            public void complete(Response_Address response) {
                // Stored before any check, even when the province list turns out empty. This lets
                // onItemSelected tell a finished read from none.
                response_address = response;
                List<Bean_Province> provinces = response.provinces;
                // Province names in list order, so wheel index i always maps to provinces.get(i).
                List<String> data_sheng = new ArrayList<>();
                if (provinces != null) {
                    for (Bean_Province provinces_item : provinces) {
                        data_sheng.add(provinces_item.province);
                    }
                }
                if (data_sheng.size() == 0) {
                    wp_sheng.setEnabled(false);
                    wp_shi.setEnabled(false);
                    wp_qu.setEnabled(false);
                    currentShengItem = null;
                    currentShiItem = null;
                    currentQuItem = null;
                    return;
                }
                // Only reached with at least one province, so the loading text gives way to the
                // wheels only when there is something to show.
                getItemView(R.id.layout_wheel).setVisibility(View.VISIBLE);
                getItemView(R.id.tv_loading).setVisibility(View.GONE);
                wp_sheng.setEnabled(true);
                wp_sheng.setData(data_sheng);
                // Example: with data_sheng ["A", "B", "C"] and oldSheng "B", the loop stops at i =
                // 1 and currentSheng is 1. If a name appears twice, the first match wins.
                currentSheng = 0;
                if (!TextUtils.isEmpty(oldSheng)) {
                    for (int i = 0; i < data_sheng.size(); i++) {
                        if (data_sheng.get(i).equals(oldSheng)) {
                            currentSheng = i;
                            break;
                        }
                    }
                }
                // provinces cannot be null here because an empty data_sheng already returned. The
                // index is valid because data_sheng has exactly one entry per province.
                currentShengItem = provinces.get(currentSheng);
                // setData comes first, so the position refers to the new list.
                wp_sheng.setSelectedItemPosition(currentSheng);
                // City names of the preselected province, built the same way. A null cities list
                // leaves data_shi empty.
                List<String> data_shi = new ArrayList<>();
                List<Bean_City> shis = provinces.get(currentSheng).cities;
                if (shis != null) {
                    for (Bean_City shi : shis) {
                        data_shi.add(shi.city);
                    }
                }
                if (data_shi.size() == 0) {
                    wp_shi.setEnabled(false);
                    wp_qu.setEnabled(false);
                    currentShiItem = null;
                    currentQuItem = null;
                    return;
                }
                wp_shi.setEnabled(true);
                wp_shi.setData(data_shi);
                // Same exact-name lookup against oldShi. It only searches the cities of the
                // preselected province.
                currentShi = 0;
                if (!TextUtils.isEmpty(oldShi)) {
                    for (int i = 0; i < data_shi.size(); i++) {
                        if (data_shi.get(i).equals(oldShi)) {
                            currentShi = i;
                            break;
                        }
                    }
                }
                // shis is non-null here, because a null list would have left data_shi empty and
                // returned above.
                currentShiItem = shis.get(currentShi);
                wp_shi.setSelectedItemPosition(currentShi);
                List<String> data_qu = new ArrayList<>();
                // This is the same city as shis.get(currentShi), so qus belongs to the selected
                // city.
                List<Bean_Area> qus = provinces.get(currentSheng).cities.get(currentShi).areas;
                if (qus != null) {
                    for (Bean_Area qu : qus) {
                        data_qu.add(qu.area);
                    }
                }
                if (data_qu.size() == 0) {
                    wp_qu.setEnabled(false);
                    currentQuItem = null;
                    return;
                }
                wp_qu.setEnabled(true);
                wp_qu.setData(data_qu);
                // Index 0 unless oldQu names a district of the preselected city.
                currentQu = 0;
                if (!TextUtils.isEmpty(oldQu)) {
                    for (int i = 0; i < data_qu.size(); i++) {
                        if (data_qu.get(i).equals(oldQu)) {
                            currentQu = i;
                            break;
                        }
                    }
                }
                // qus is non-null for the same reason as shis above.
                currentQuItem = qus.get(currentQu);
                wp_qu.setSelectedItemPosition(currentQu);
            }
        });
    }

    /**
     * Set by the load callback. While it is null, a province pick clears all three selections.
     */
    Response_Address response_address;
    /**
     * Set in initView, and nothing else in this class calls it after the read is started.
     */
    ChineseAreaAddress_API2 chineseAreaAddressApi;
    /**
     * All colors go through Color.parseColor, so each must be "#RRGGBB" or "#AARRGGBB".
     * "#11000000" is black at alpha 0x11 = 17/255, which keeps the curtain faint.
     */
    String selectTextColor = "#000000";
    String textColor = "#666666";
    String selectTextAreaColor = "#11000000";
    String IndicatorColor = "#22000000";
    /**
     * Unlike the text size, this value goes to setIndicatorSize without dp2px.
     */
    int IndicatorHeight = 2;

    @Override
    public int[] getOnClickListenerViewIds() {
        // onClick handles exactly these two ids.
        return new int[]{R.id.tv_cancel, R.id.tv_ok};
    }

    @Override
    public void onWheelScrolled(int offset) {
    }

    @Override
    public void onWheelSelected(int position) {
        // Only logs. Selection state is updated in onItemSelected, not here.
        L.sdk("onWheelSelected=" + position);
    }

    @Override
    public void onWheelScrollStateChanged(int state) {
    }

    /**
     * The names of these three items are what tv_ok returns. Null means that level has no valid selection.
     */
    Bean_Province currentShengItem;
    Bean_City currentShiItem;
    Bean_Area currentQuItem;
    /**
     * Positions within the list behind each wheel. Each is meaningful only while the matching
     * current...Item is non-null, because it is stored before its range check.
     */
    int currentSheng, currentShi, currentQu;

    /**
     * The wheel is identified by its view id. A province pick resets city and district to index 0,
     * and a city pick resets only the district.
     */
    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // Example: a province pick at position 3 reads provinces.get(3), loads that province's
        // cities into wp_shi at index 0, then loads the first city's areas into wp_qu at index 0.
        if (picker.getId() == R.id.wp_sheng) {
            // data is only logged. The item is taken by position from the model lists, which works
            // because each wheel's list was built in the same order as its model list.
            L.sdk("wp_sheng=" + position + "," + data.toString());
            if (response_address == null) {
                wp_sheng.setEnabled(false);
                wp_shi.setEnabled(false);
                wp_qu.setEnabled(false);
                currentShengItem = null;
                currentShiItem = null;
                currentQuItem = null;
                return;
            }
            // Stored before the range check. After a rejected pick, currentSheng holds that
            // position while currentShengItem is null.
            currentSheng = position;
            List<Bean_Province> provinces = response_address.provinces;
            // The index is checked before get(). A missing list or an out-of-range position
            // disables all wheels and clears all three selections instead of throwing.
            if (provinces == null || currentSheng >= provinces.size()) {
                wp_sheng.setEnabled(false);
                wp_shi.setEnabled(false);
                wp_qu.setEnabled(false);
                currentShengItem = null;
                currentShiItem = null;
                currentQuItem = null;
                return;
            }
            // Re-enabled here because an earlier rejected pick may have disabled it.
            wp_sheng.setEnabled(true);
            currentShengItem = provinces.get(currentSheng);
            // Names of the new province's cities in list order, so wheel index equals list index.
            List<String> shi = new ArrayList<>();
            List<Bean_City> shis = currentShengItem.cities;
            if (shis != null) {
                for (Bean_City shi_item : shis) {
                    shi.add(shi_item.city);
                }
            }
            // With no cities, both right wheels get a single blank entry, so the previous
            // province's names no longer show while the wheels are disabled.
            if (shi.size() == 0) {
                List<String> shi2 = new ArrayList<>();
                shi2.add("");
                wp_shi.setData(shi2);
                wp_shi.setEnabled(false);
                currentShiItem = null;
                List<String> qu = new ArrayList<>();
                qu.add("");
                wp_qu.setData(qu);
                wp_qu.setEnabled(false);
                currentQuItem = null;
                return;
            }
            wp_shi.setEnabled(true);
            wp_shi.setData(shi);
            // The city wheel restarts at its first entry. No earlier city choice carries over to a
            // new province.
            currentShi = 0;
            currentShiItem = shis.get(currentShi);
            wp_shi.setSelectedItemPosition(currentShi);
            List<String> qu = new ArrayList<>();
            // currentShiItem is non-null because shis had at least one entry, but its areas list
            // may still be null.
            List<Bean_Area> quList = currentShiItem.areas;
            if (quList != null) {
                for (Bean_Area quList_item : quList) {
                    qu.add(quList_item.area);
                }
            }
            // As with a province without cities, a city without districts gets one blank entry on
            // a disabled wheel.
            if (qu.size() == 0) {
                List<String> qu2 = new ArrayList<>();
                qu2.add("");
                wp_qu.setData(qu2);
                wp_qu.setEnabled(false);
                currentQuItem = null;
            } else {
                currentQu = 0;
                wp_qu.setEnabled(true);
                wp_qu.setData(qu);
                currentQu = 0;
                currentQuItem = quList.get(currentQu);
                wp_qu.setSelectedItemPosition(currentQu);
            }
        } else if (picker.getId() == R.id.wp_shi) {
            L.sdk("wp_shi=" + position + "," + data.toString());
            // currentShengItem is null until a province has been resolved, so a city pick before
            // that clears city and district.
            if (currentShengItem == null) {
                wp_shi.setEnabled(false);
                wp_qu.setEnabled(false);
                currentShiItem = null;
                currentQuItem = null;
                return;
            }
            // Same order as the province branch: position is stored first, then range-checked
            // against the current province's cities.
            currentShi = position;
            List<Bean_City> cities = currentShengItem.cities;
            if (cities == null || currentShi >= cities.size()) {
                wp_shi.setEnabled(false);
                wp_qu.setEnabled(false);
                currentShiItem = null;
                currentQuItem = null;
                return;
            }
            // Only the district wheel is rebuilt here, and the province selection stays as it is.
            wp_shi.setEnabled(true);
            currentShiItem = cities.get(currentShi);
            // District names of the newly picked city, built exactly as in the province branch.
            List<String> qu = new ArrayList<>();
            List<Bean_Area> quList = currentShiItem.areas;
            if (quList != null) {
                for (Bean_Area quList_item : quList) {
                    qu.add(quList_item.area);
                }
            }
            if (qu.size() == 0) {
                List<String> qu2 = new ArrayList<>();
                qu2.add("");
                wp_qu.setData(qu2);
                wp_qu.setEnabled(false);
                currentQuItem = null;
            } else {
                currentQu = 0;
                wp_qu.setEnabled(true);
                wp_qu.setData(qu);
                currentQu = 0;
                currentQuItem = quList.get(currentQu);
                wp_qu.setSelectedItemPosition(currentQu);
            }
        } else if (picker.getId() == R.id.wp_qu) {
            L.sdk("wp_qu=" + position + "," + data.toString());
            // With no resolved city, a district pick only clears the district.
            if (currentShiItem == null) {
                wp_qu.setEnabled(false);
                currentQuItem = null;
                return;
            }
            // A district pick changes no other wheel. It only resolves currentQuItem from the
            // current city's areas.
            currentQu = position;
            List<Bean_Area> areas = currentShiItem.areas;
            if (areas == null || currentQu >= areas.size()) {
                wp_qu.setEnabled(false);
                currentQuItem = null;
                return;
            }
            wp_qu.setEnabled(true);
            currentQuItem = areas.get(currentQu);
        }
    }

    /**
     * Cancel closes without returning anything.
     */
    @Override
    public void onClick(View v) {
        // Clicks on any other id fall through both branches and do nothing.
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.tv_ok) {
            // Any of the three items may be null when a level had no data or no valid index, so
            // the receiver must handle nulls.
            // The caller reads the NAMES as String extras "0", "1", "2" (null for a level without selection).
            api.startActivityWithResultSerializable(this, currentShengItem == null ? null : currentShengItem.province,
                    currentShiItem == null ? null : currentShiItem.city, currentQuItem == null ? null : currentQuItem.area);
        }
    }
}
