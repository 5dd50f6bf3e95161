package hyl.xsdk.sdk.api.operation.base;

import java.util.Map;

/**
 * api接口请求返回数据的回调, 带返回的头信息
 */
public interface XHandlerResponseCallBack2 {
	/**
	 * 请求成功, 返回体与返回头
	 */
	public void handlerResponse(Object httpResponseObject, Map<String, String> responseHeadersm);

	/**
	 * 请求失败: 状态码, 信息
	 */
	public void failed(String code, String msg);
}
