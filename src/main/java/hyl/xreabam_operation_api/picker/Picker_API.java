/*
 * Operation API held as a lazily created singleton; construction is left to TalvoniaOperationAPI
 * and initialize is empty.
 */
package hyl.xreabam_operation_api.picker;

import android.content.Context;

import hyl.xreabam_operation_api.base.TalvoniaConfig;
import hyl.xreabam_operation_api.base.TalvoniaOperationAPI;

/**
 * 拣配中心SAP_TryShopping的操作API（本App不用，仅供 TalvoniaFactory 按App类型创建）。
 */
public class Picker_API extends TalvoniaOperationAPI {

    private static Picker_API instance;

    /**
     * Only the first call creates the instance; later context and config are ignored.
     */
    public static synchronized Picker_API getInstance(Context context, TalvoniaConfig xConfig) {
        if (instance == null) {
            instance = new Picker_API(context, xConfig);
        }
        return instance;
    }

    /**
     * Public, so calling new directly makes a separate instance outside the getInstance singleton.
     */
    public Picker_API(Context context, TalvoniaConfig xConfig) {
        super(context, xConfig);
    }

    @Override
    public void initialize() {
    }
}
