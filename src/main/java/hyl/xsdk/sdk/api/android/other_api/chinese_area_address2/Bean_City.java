/*
 * A city entry with its name and the list of its districts.
 */
package hyl.xsdk.sdk.api.android.other_api.chinese_area_address2;

import java.io.Serializable;
import java.util.List;

/**
 * 市, 含其下的区/县
 */
public class Bean_City implements Serializable {
    public String city;
    public List<Bean_Area> areas;
}
