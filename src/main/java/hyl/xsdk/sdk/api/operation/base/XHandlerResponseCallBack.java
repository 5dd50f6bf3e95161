package hyl.xsdk.sdk.api.operation.base;

/**
 * api接口请求返回数据的回调 (返回体为 String 或 JSONObject)
 */
public interface XHandlerResponseCallBack {
	/**
	 * 请求成功, 返回体
	 */
	public void handlerResponse(Object httpResponseObject);

	/**
	 * 请求失败: 状态码(或 -1), 信息
	 */
	public void failed(int code, String msg);
}
