/*
 * Operation API kept as one lazily created instance per process and built through the
 * TalvoniaOperationAPI constructor; initialize is empty, so nothing else is set up.
 */
package hyl.xreabam_operation_api.boss;

import android.content.Context;

import hyl.xreabam_operation_api.base.TalvoniaConfig;
import hyl.xreabam_operation_api.base.TalvoniaOperationAPI;

/**
 * 店务助手的操作API（本App不用，仅供 TalvoniaFactory 按App类型创建）。
 */
public class Boss_API extends TalvoniaOperationAPI {

    private static Boss_API instance;

    /**
     * Only the first call's context and config are kept; the arguments of later calls are ignored.
     */
    public static synchronized Boss_API getInstance(Context context, TalvoniaConfig xConfig) {
        if (instance == null) {
            instance = new Boss_API(context, xConfig);
        }
        return instance;
    }

    public Boss_API(Context context, TalvoniaConfig xConfig) {
        super(context, xConfig);
    }

    @Override
    public void initialize() {
    }
}
