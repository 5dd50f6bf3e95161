/*
 * Synchronous response parser: takes the raw response object and the header map and returns the
 * parsed value.
 */
package hyl.xsdk.sdk.api.operation.base;

import java.util.Map;

/**
 * api接口请求返回数据，泛型解析使用 同步请求数据使用
 * 
 * @param <T>
 *            解析的javabean类
 * 
 */
public interface XHandlerResponseCallBack2_sync<T> {
	public T handlerResponse(Object httpResponseObject,Map<String, String> responseHeadersm);
}
