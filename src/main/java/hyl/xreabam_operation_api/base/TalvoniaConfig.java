/*
 * App configuration built on the SDK's XConfig; the H5 URL, WeChat app id and version type are
 * public fields that stay null until filled, and only the B2B URL sits behind a getter and setter.
 */
package hyl.xreabam_operation_api.base;

import hyl.xsdk.sdk.api.operation.base.model.XConfig;

/**
 * Talvonia 系列App的配置：在 XConfig 之上加 H5地址、微信AppId、版本类型和B2B地址。
 * 各项由 Application 的 setTalvoniaConfig(...) 填入。
 */
public class TalvoniaConfig extends XConfig {

    public String URL_H5;
    public String WX_APPID;
    public String VersionType;

    private String xB2BURL;

    public String getXB2BURL() {
        return xB2BURL;
    }

    public void setXB2BURL(String xB2BURL) {
        this.xB2BURL = xB2BURL;
    }

    /**
     * 按App类型建一个配置，临时文件目录以App类型命名。
     */
    public static XConfig build(String appType) {
        TalvoniaConfig config = new TalvoniaConfig();
        // For appType "A" this gives the folder name "Talvonia_A".
        config.AppTempFileName = "Talvonia_" + appType;
        // The declared return type is XConfig, so callers must cast back to TalvoniaConfig to
        // reach the extra fields.
        return config;
    }
}
