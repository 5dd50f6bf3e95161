/*
 * Sets up the shared operation API when the application starts. init hands the config to the
 * subclass and prepares the temp file when a name is configured. It then builds the static
 * talvoniaOperationAPI from getAPPType. It calls initialize only after that, so subclass startup
 * code can already use the API.
 */
package hyl.xreabam_operation_api.base;

import android.text.TextUtils;

import hyl.xsdk.sdk.api.operation.base.model.XConfig;
import hyl.xsdk.sdk.framework.XApplication;

public abstract class TalvoniaApplication extends XApplication {

    //推荐使用这个单例：---------操作API唯一入口--------------
    public static TalvoniaOperationAPI talvoniaOperationAPI;

    @Override
    public void init() {

        if (xConfig != null) {
            setTalvoniaConfig((TalvoniaConfig) xConfig);
        }

        if (xConfig != null && !TextUtils.isEmpty(xConfig.AppTempFileName)) {
            api.initAppTempFile(xConfig.AppTempFileName);
        }

        // This can be null when getAPPType returns an empty or unmatched type.
        talvoniaOperationAPI = TalvoniaFactory.getOperationApi(this, getAPPType(), (TalvoniaConfig) xConfig);

        initialize();
    }

    public abstract void initialize();

    public abstract String getAPPType();

    public abstract void setTalvoniaConfig(TalvoniaConfig xConfig);

    @Override
    public XConfig initXConfig() {
        // getAPPType is called before init runs, so it must not depend on init's results.
        return TalvoniaConfig.build(getAPPType());
    }
}
