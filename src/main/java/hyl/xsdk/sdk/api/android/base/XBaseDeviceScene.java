/*
 * Describes a device usage scene. Equality and hash depend only on id, so two instances with a
 * different name or isUserSelect still match in sets, maps and list lookups.
 */
package hyl.xsdk.sdk.api.android.base;

import java.io.Serializable;
import java.util.Objects;

/**
 * 设备使用场景(如 外卖订单打印、后厨打印), 设备和消息各自记录所属场景
 */
public class XBaseDeviceScene implements Serializable {
    public String id;//场景ID
    public String name;//场景名称
    public boolean isUserSelect;//界面上是否选中

    /**
     * 同一个id即同一个场景
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        XBaseDeviceScene that = (XBaseDeviceScene) o;
        // Objects.equals treats two null ids as equal, so unsaved scenes without an id all compare
        // equal.
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
