/*
 * Synchronous version of XHandlerResponseCallBack_X2: it returns the parsed object instead of
 * reporting through callbacks. It converts a JSONObject or String to JSON text, logs it and parses
 * it into response_class. The value returned by the subclass's handlerT becomes the caller's
 * result, so a subclass can adjust or replace the parsed object. Every failure path returns null.
 */
package hyl.xsdk.sdk.api.operation.base;

import android.content.Context;

import hyl.xsdk.sdk.api.android.Android_API;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XStringUtils;
import hyl.xsdk.sdk.api.android.utils.json.XJsonUtils;
import hyl.xsdk.sdk.api.operation.base.model.http.XResponse;

import java.util.Map;

import org.json.JSONObject;

/**
 * api接口请求返回数据，泛型解析使用<br/>
 * 使用了XResponse
 * 
 */
public abstract class XHandlerResponseCallBack_X2_sync<T extends XResponse> implements XHandlerResponseCallBack2_sync<XResponse> {

	/** 解析的class */
	public Class response_class;
	/**
	 * 上下文
	 */
	public Context context;
	public Android_API api;
	/**是否过滤掉字段值为null*/
	public boolean isFilterNull = true;

	public XHandlerResponseCallBack_X2_sync(Context context, Class<? extends XResponse> response_class) {
		this.response_class = response_class;
		this.context = context;
		api = Android_API.getInstance(context);
	}

	public XHandlerResponseCallBack_X2_sync(Context context, Class<? extends XResponse> response_class, boolean isFilterNull) {
		this.response_class = response_class;
		this.context = context;
		this.isFilterNull = isFilterNull;
		api = Android_API.getInstance(context);
	}

	/**
	 * Declaring T as the return type narrows the interface's XResponse return, which is allowed
	 * because T extends XResponse.
	 */
	@Override
	public T handlerResponse(Object httpResponseObject, Map<String, String> responseHeadersm) {
		if (httpResponseObject instanceof JSONObject) {
			JSONObject obj = (JSONObject) httpResponseObject;
			return handlerJson(obj.toString(), responseHeadersm);
		} else if (httpResponseObject instanceof String) {
			return handlerJson((String) httpResponseObject, responseHeadersm);
		}else{
			// Unsupported response types, including null, yield null right away.
			return null;
		}
	}

	private T handlerJson(String jsonObj, Map<String, String> responseHeadersm) {
		try {
			L.sdk(response_class.getSimpleName() + ", responseObj= " + XStringUtils.replaceJsonFormat(jsonObj));
			if(responseHeadersm != null){
				L.sdk(response_class.getSimpleName() + ", responseHeadersm,name.toLowerCase()= " + responseHeadersm.toString());
			}
			T parsed;
			if (isFilterNull) {
				parsed = (T) XJsonUtils.jsonFilterNull(jsonObj, response_class);
			} else {
				parsed = (T) XJsonUtils.json2Obj(jsonObj, response_class);
			}
			if (parsed != null) {
				// Returns handlerT's result, which may itself be null.
				return handlerT(parsed, responseHeadersm);
			}
		} catch (Exception e) {
			// The exception is only logged; the caller gets null, the same as for a null parse
			// result, and cannot tell the two apart.
			L.sdk(e);
		}
		return null;
	}

	/**
	 * 回调解析好的数据
	 * 
	 * @param t
	 */
	public abstract T handlerT(T t, Map<String, String> responseHeadersm);
}
