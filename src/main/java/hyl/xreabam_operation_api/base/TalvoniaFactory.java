/*
 * Maps an app type name to the singleton operation API for that app. The name is first turned into
 * a numeric code. The code then picks which API's getInstance is called. Adding an app therefore
 * needs both switches extended in step.
 */
package hyl.xreabam_operation_api.base;

import android.content.Context;
import android.text.TextUtils;

import hyl.xreabam_operation_api.admin_assistant.AdminAssistant_API;
import hyl.xreabam_operation_api.boss.Boss_API;
import hyl.xreabam_operation_api.daily_work.DailyWork_API;
import hyl.xreabam_operation_api.picker.Picker_API;
import hyl.xreabam_operation_api.store_management.StoreManagement_API;

public class TalvoniaFactory {

    public static TalvoniaOperationAPI getOperationApi(Context context, String customerType, TalvoniaConfig xConfig) {

        // A null or empty name returns null before the switch. Switching on a null String would
        // throw a NullPointerException.
        if (TextUtils.isEmpty(customerType)) {
            return null;
        }

        int appType;

        // Names must match exactly, including case and the full suffix. For example,
        // "拣配中心SAP_TryShopping" maps to 1, not 0.
        switch (customerType) {

            case "拣配中心":
                appType = 0;
                break;

            case "店务助手":
                appType = 4;
                break;

            case "移动导购":
                appType = 5;
                break;

            case "拣配中心SAP_TryShopping":
                appType = 1;
                break;

            case "智能报工":
                appType = 2;
                break;

            case "管理助手":
                appType = 3;
                break;

            // An unrecognized name becomes -1, which the second switch leaves unmatched.
            default:
                appType = -1;
                break;
        }

        //推荐使用这个单例：---------操作API唯一入口--------------
        TalvoniaOperationAPI talvoniaOperationAPI = null;

        // The numbers are only a link between the two switches. The numbering does not follow the
        // order of the names above.
        switch (appType) {
            case 0://拣配中心
                talvoniaOperationAPI = StoreManagement_API.getInstance(context, xConfig);
                break;

            case 1://拣配中心SAP_TryShopping
                talvoniaOperationAPI = Picker_API.getInstance(context, xConfig);
                break;
            case 2://智能报工
                talvoniaOperationAPI = DailyWork_API.getInstance(context, xConfig);
                break;
            case 3://管理助手
                talvoniaOperationAPI = AdminAssistant_API.getInstance(context, xConfig);
                break;
            case 4://店务助手
                talvoniaOperationAPI = Boss_API.getInstance(context, xConfig);
                break;
            // Codes with no case here, -1 and 5, leave the result null, so callers must allow for
            // a null API.
            default:
                break;
        }

        return talvoniaOperationAPI;
    }
}
