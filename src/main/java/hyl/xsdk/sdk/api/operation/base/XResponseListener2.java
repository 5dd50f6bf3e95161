/*
 * Like XResponseListener, but success also receives the response headers and failure receives its
 * code as a String.
 */
package hyl.xsdk.sdk.api.operation.base;

import java.util.Map;

/**
 * api接口调用结果的回调, 带返回头信息
 *
 * @param <T> 解析好的返回实体
 */
public interface XResponseListener2<T> {
	public void succeed(T response, Map<String, String> responseHeaders);

	public void failed(String code, String msg);
}
