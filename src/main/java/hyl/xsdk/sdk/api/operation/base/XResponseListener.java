/*
 * Callback pair for an API call result: either a parsed response, or an int code with a message.
 */
package hyl.xsdk.sdk.api.operation.base;

/**
 * api接口调用结果的回调
 *
 * @param <T> 解析好的返回实体
 */
public interface XResponseListener<T> {
	public void succeed(T response);

	public void failed(int code, String msg);
}
