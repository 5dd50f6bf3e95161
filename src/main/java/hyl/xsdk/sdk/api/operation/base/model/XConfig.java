/*
 * Holds back-end settings as private string fields read through getters. Only some fields have
 * setters: XToken, XGroupId, XUser and XPassword have getters but no setter in this class. Each
 * getter simply returns whatever was last stored.
 */
package hyl.xsdk.sdk.api.operation.base.model;

/**
 * 后台中心的配置信息 (地址, token, 更新标志等), 由应用在启动时设置
 */
public class XConfig {

    /**
     * 存放临时文件的文件夹名
     */
    public String AppTempFileName;

    /**
     * Every field starts as null, and its getter returns null until a value is set.
     */
    private String XHostUrl;
    private String XServerUrl;
    private String XServerUrl2;
    private String XToken;
    private String XTokenId;
    private String XUserToken;
    private String XGroupId;
    private String XUser;
    private String XPassword;
    private String XUpdateAppTag;

    public String getXHostUrl() {
        return XHostUrl;
    }

    public void setXHostUrl(String XHostUrl) {
        // Setters store the value as given, with no trimming, checking or change notification.
        this.XHostUrl = XHostUrl;
    }

    public String getXServerUrl() {
        return XServerUrl;
    }

    public void setXServerUrl(String XServerUrl) {
        this.XServerUrl = XServerUrl;
    }

    public String getXServerUrl2() {
        return XServerUrl2;
    }

    public void setXServerUrl2(String XServerUrl2) {
        this.XServerUrl2 = XServerUrl2;
    }

    public String getXToken() {
        return XToken;
    }

    public String getXTokenId() {
        return XTokenId;
    }

    public void setXTokenId(String XTokenId) {
        this.XTokenId = XTokenId;
    }

    public String getXUserToken() {
        return XUserToken;
    }

    public void setXUserToken(String XUserToken) {
        this.XUserToken = XUserToken;
    }

    public String getXGroupId() {
        return XGroupId;
    }

    public String getXUser() {
        return XUser;
    }

    public String getXPassword() {
        return XPassword;
    }

    public String getXUpdateAppTag() {
        return XUpdateAppTag;
    }

    public void setXUpdateAppTag(String XUpdateAppTag) {
        this.XUpdateAppTag = XUpdateAppTag;
    }
}
