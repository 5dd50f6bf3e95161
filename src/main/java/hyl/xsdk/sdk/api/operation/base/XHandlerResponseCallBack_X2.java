/*
 * Abstract asynchronous callback like XHandlerResponseCallBack_X1, except that it also receives
 * the response header map. It passes that map on to handlerT and reports failures as failed("-1",
 * message). It converts a JSONObject or String response to JSON text and logs the text and any
 * headers. It then parses the text into response_class and hands a non-null result to the
 * subclass.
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
public abstract class XHandlerResponseCallBack_X2<T extends XResponse> implements XHandlerResponseCallBack2 {

	/** 解析的class */
	public Class response_class;
	/**
	 * 上下文
	 */
	public Context context;
	/**
	 * Created from the same context the constructors store, for subclasses to use.
	 */
	public Android_API api;
	/**是否过滤掉字段值为null*/
	public boolean isFilterNull = true;

	public XHandlerResponseCallBack_X2(Context context, Class<? extends XResponse> response_class) {
		this.response_class = response_class;
		this.context = context;
		api = Android_API.getInstance(context);
	}

	/**
	 * Pass false for isFilterNull to parse with XJsonUtils.json2Obj and keep fields whose value is
	 * null.
	 */
	public XHandlerResponseCallBack_X2(Context context, Class<? extends XResponse> response_class, boolean isFilterNull) {
		this.response_class = response_class;
		this.context = context;
		this.isFilterNull = isFilterNull;
		api = Android_API.getInstance(context);
	}

	@Override
	public void handlerResponse(Object httpResponseObject, Map<String, String> responseHeadersm) {
		// A response that is neither a JSONObject nor a String produces no callback at all.
		if (httpResponseObject instanceof JSONObject) {
			JSONObject obj = (JSONObject) httpResponseObject;
			handlerJson(obj.toString(), responseHeadersm);
		} else if (httpResponseObject instanceof String) {
			handlerJson((String) httpResponseObject, responseHeadersm);
		}
	}

	private void handlerJson(String jsonObj, Map<String, String> responseHeadersm) {
		try {
			L.sdk(response_class.getSimpleName() + ", responseObj= " + XStringUtils.replaceJsonFormat(jsonObj));
			// The header map may be null; it is then skipped in the log and passed as null to
			// handlerT.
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
				handlerT(parsed, responseHeadersm);
			} else {
				// Here the failure code is the String "-1", unlike the int -1 in
				// XHandlerResponseCallBack_X1.
				failed("-1", "object = null.");
			}
		} catch (Exception e) {
			L.sdk(e);
			failed("-1", e.toString());
		}
	}

	/**
	 * 回调解析好的数据
	 * 
	 * @param t
	 */
	public abstract void handlerT(T t, Map<String, String> responseHeadersm);
}
