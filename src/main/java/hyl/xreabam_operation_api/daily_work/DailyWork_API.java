/*
 * Operation API held as a lazily created singleton; construction is left entirely to
 * TalvoniaOperationAPI and initialize adds nothing.
 */
package hyl.xreabam_operation_api.daily_work;

import android.content.Context;

import hyl.xreabam_operation_api.base.TalvoniaConfig;
import hyl.xreabam_operation_api.base.TalvoniaOperationAPI;

/**
 * 智能报工的操作API（本App不用，仅供 TalvoniaFactory 按App类型创建）。
 */
public class DailyWork_API extends TalvoniaOperationAPI {

    private static DailyWork_API instance;

    /**
     * synchronized makes concurrent first calls share one instance; context and config passed
     * after the first call have no effect.
     */
    public static synchronized DailyWork_API getInstance(Context context, TalvoniaConfig xConfig) {
        if (instance == null) {
            instance = new DailyWork_API(context, xConfig);
        }
        return instance;
    }

    public DailyWork_API(Context context, TalvoniaConfig xConfig) {
        super(context, xConfig);
    }

    @Override
    public void initialize() {
    }
}
