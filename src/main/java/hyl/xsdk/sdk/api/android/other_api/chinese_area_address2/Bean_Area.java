/*
 * A district or county entry holding only its name.
 */
package hyl.xsdk.sdk.api.android.other_api.chinese_area_address2;

import java.io.Serializable;

/**
 * 区/县
 */
public class Bean_Area implements Serializable {
    public String area;
}
