/*
 * Formats chart axis values with comma grouping and exactly one decimal place, so 1234.56 shows as
 * "1,234.6" and 0 as "0.0".
 */
package hyl.xsdk.sdk.api.android.other_api.chart.custom;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public class XMyAxisValueFormatter implements IAxisValueFormatter {

    private DecimalFormat mFormat ;

    public XMyAxisValueFormatter() {
        mFormat = new DecimalFormat("###,###,###,##0.0");
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {

        // The axis argument is ignored, so one instance gives the same text for any axis it is
        // attached to.
        return mFormat.format(value);
    }

}
