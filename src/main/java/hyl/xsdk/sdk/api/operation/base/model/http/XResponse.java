package hyl.xsdk.sdk.api.operation.base.model.http;

/**
 * 返回实体的基类 (由返回的json解析)
 */
public class XResponse {
}
