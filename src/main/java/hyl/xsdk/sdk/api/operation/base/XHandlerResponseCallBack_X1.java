/*
 * Abstract asynchronous response callback. handlerResponse accepts a JSONObject or a String, turns
 * it into JSON text and logs it. It then parses the text into response_class, filtering null
 * fields unless told otherwise. A non-null result goes to the subclass's handlerT, while a null
 * result or any exception reports failed(-1, message).
 */
package hyl.xsdk.sdk.api.operation.base;

import android.content.Context;

import hyl.xsdk.sdk.api.android.Android_API;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XStringUtils;
import hyl.xsdk.sdk.api.android.utils.json.XJsonUtils;
import hyl.xsdk.sdk.api.operation.base.model.http.XResponse;

import org.json.JSONObject;

/**
 * api接口请求返回数据，泛型解析使用<br/>
 * 使用了XResponse
 * 
 */
public abstract class XHandlerResponseCallBack_X1<T extends XResponse> implements XHandlerResponseCallBack {

	/** 解析的class */
	public Class response_class;
	/**是否过滤掉字段值为null*/
	public boolean isFilterNull = true;
	/**
	 * Obtained from the context in both constructors and left for subclasses to use.
	 */
	public Android_API api;

	public XHandlerResponseCallBack_X1(Context context, Class<? extends XResponse> response_class) {
		this.response_class = response_class;
		api = Android_API.getInstance(context);
	}

	public XHandlerResponseCallBack_X1(Context context, Class<? extends XResponse> response_class, boolean isFilterNull) {
		this.response_class = response_class;
		this.isFilterNull = isFilterNull;
		api = Android_API.getInstance(context);
	}

	@Override
	public void handlerResponse(Object httpResponseObject) {
		// Any other type, including null, is dropped without calling handlerT or failed.
		if (httpResponseObject instanceof JSONObject) {
			JSONObject obj = (JSONObject) httpResponseObject;
			handlerJson(obj.toString());
		} else if (httpResponseObject instanceof String) {
			handlerJson((String) httpResponseObject);
		}
	}

	/**
	 * failed() is reached when parsing yields null, or on any exception, including one thrown from
	 * handlerT.
	 */
	private void handlerJson(String json) {
		try {
			L.sdk(response_class.getSimpleName() + ", response= " + XStringUtils.replaceJsonFormat(json));
			T parsed;
			if (isFilterNull) {
				// With filtering on, fields whose value is null are filtered out before the object
				// is built.
				parsed = (T) XJsonUtils.jsonFilterNull(json, response_class);
			} else {
				parsed = (T) XJsonUtils.json2Obj(json, response_class);
			}
			if (parsed != null) {
				handlerT(parsed);
			} else {
				failed(-1, "object = null.");
			}
		} catch (Exception e) {
			L.sdk(e);
			failed(-1, e.toString());
		}
	}

	/**
	 * 回调解析好的数据
	 * 
	 * @param t
	 */
	public abstract void handlerT(T t);
}
