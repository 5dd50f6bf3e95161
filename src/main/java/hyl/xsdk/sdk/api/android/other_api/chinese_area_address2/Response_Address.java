/*
 * Root of the parsed area JSON; provinces is null when the file could not be read.
 */
package hyl.xsdk.sdk.api.android.other_api.chinese_area_address2;

import java.io.Serializable;
import java.util.List;

/**
 * 省市区数据 (assets/x_chinese_area_address.json 的根)
 */
public class Response_Address implements Serializable {
    public List<Bean_Province> provinces;
}
