package hyl.xsdk.sdk.api.operation.base.model.http;

/**
 * 请求实体的基类 (用gson转为请求的json)
 */
public class XRequest {
}
