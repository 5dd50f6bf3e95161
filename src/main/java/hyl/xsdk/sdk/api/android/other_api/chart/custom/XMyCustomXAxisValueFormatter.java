/*
 * Formats X-axis values based on the chart's current horizontal zoom, read from the
 * ViewPortHandler given at construction. Once zoomed in past 1x it returns a fixed label chosen by
 * zoom level and ignores the value. At 1x or below it formats the value with comma grouping and
 * one decimal place.
 */
package hyl.xsdk.sdk.api.android.other_api.chart.custom;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * 自定义X轴数据格式化工具
 */
public class XMyCustomXAxisValueFormatter  implements IAxisValueFormatter {

    private DecimalFormat mFormat ;
    private ViewPortHandler mViewPortHandler;

    public XMyCustomXAxisValueFormatter(ViewPortHandler viewPortHandler) {

        mViewPortHandler = viewPortHandler;
        mFormat = new DecimalFormat("###,###,###,##0.0");
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {

        // Thresholds are checked from high to low: scale 6 gives "4", 4 gives "3", 2 gives "2",
        // and exactly 1.0 falls through to the number format.
        float xScale = mViewPortHandler.getScaleX();
        if(xScale > 5.f){ // 图表放大倍数不同,显示不同的数据格式
            return "4";
        }else if(xScale > 3.f){
            return "3";
        }else if(xScale > 1.f){
            return "2";
        }else {
            return mFormat.format(value);
        }
    }
}
