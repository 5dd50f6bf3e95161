/*
 * Operation API held as a lazily created singleton; construction is left to TalvoniaOperationAPI
 * and initialize does nothing further.
 */
package hyl.xreabam_operation_api.store_management;

import android.content.Context;

import hyl.xreabam_operation_api.base.TalvoniaConfig;
import hyl.xreabam_operation_api.base.TalvoniaOperationAPI;

/**
 * 拣配中心的操作API（本App不用，仅供 TalvoniaFactory 按App类型创建）。
 */
public class StoreManagement_API extends TalvoniaOperationAPI {

    private static StoreManagement_API instance;

    /**
     * synchronized keeps concurrent first calls from creating two instances; context and config
     * given after the first call are ignored.
     */
    public static synchronized StoreManagement_API getInstance(Context context, TalvoniaConfig xConfig) {
        if (instance == null) {
            instance = new StoreManagement_API(context, xConfig);
        }
        return instance;
    }

    /**
     * Public, so new makes an extra instance that getInstance never returns.
     */
    public StoreManagement_API(Context context, TalvoniaConfig xConfig) {
        super(context, xConfig);
    }

    @Override
    public void initialize() {
    }
}
