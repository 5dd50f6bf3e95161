/*
 * A province entry with its name and cities, one item of the root provinces list.
 */
package hyl.xsdk.sdk.api.android.other_api.chinese_area_address2;

import java.io.Serializable;
import java.util.List;

/**
 * 省, 含其下的市
 */
public class Bean_Province implements Serializable {
    public String province;
    public List<Bean_City> cities;
}
