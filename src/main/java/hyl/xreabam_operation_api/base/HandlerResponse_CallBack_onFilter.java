/*
 * Turns a raw server reply into a typed response and routes it to succeed or failed. The reply
 * arrives as a JSONObject or a String and is reduced to one JSON string. That string is logged and
 * parsed into the class given to the constructor. Two status schemes are read. A non-empty code
 * field wins, and only "200" counts as success there. Otherwise ResultInt decides, and only 0
 * counts as success. Subclasses supply succeed and failed. Each request method creates one
 * anonymous instance per call.
 */
package hyl.xreabam_operation_api.base;

import android.content.Context;

import com.google.gson.Gson;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;
import hyl.xsdk.sdk.api.android.Android_API;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XStringUtils;
import hyl.xsdk.sdk.api.android.utils.json.XJsonUtils;
import hyl.xsdk.sdk.api.operation.base.XHandlerResponseCallBack;

import org.json.JSONObject;

/**
 * 解析为JSON
 */
public abstract class HandlerResponse_CallBack_onFilter<T extends BaseResponse_Reabam>
        implements XHandlerResponseCallBack {

    public Android_API android_api;
    // 应用上下文
    public Context context;
    public Gson gson = new Gson();
    public Class response_class;

    /**
     * response_class must be the class that T stands for, because the parsed object is cast to T
     * without a check.
     */
    public HandlerResponse_CallBack_onFilter(Context context, Class<? extends BaseResponse_Reabam> response_class) {
        this.context = context;
        this.response_class = response_class;
        android_api = Android_API.getInstance(this.context);
    }

    @Override
    public void handlerResponse(Object response) {

        // Any other response type leaves this null before parsing.
        String responseJson = null;

        if (response instanceof JSONObject) {
            JSONObject obj = (JSONObject) response;
            responseJson = obj.toString();

        } else if (response instanceof String) {
            responseJson = (String) response;
        }

        L.sdk(response_class.getSimpleName() + "response=" + responseJson);

        //no null
        T parsed = (T) XJsonUtils.jsonFilterNull(responseJson, response_class);

        if (parsed != null) {

            String code = parsed.code;
            String message = parsed.msg;

            // The code field is checked first, so a reply carrying both schemes is judged only by
            // code. For example, code "500" fails even when ResultInt is 0.
            if (!XStringUtils.isEmpty(code)) {
                if ("200".equalsIgnoreCase(code)) {
                    succeed(parsed);
                } else {
                    // This scheme has no numeric code of its own, so failures under it always
                    // report -1 with the server's msg.
                    failed(-1, message);
                }

            } else {

                int ResultInt = parsed.ResultInt;
                String ResultString = parsed.ResultString;

                if (ResultInt == 0) {
                    succeed(parsed);
                } else {
                    // Here the server's own ResultInt is passed on as the failure code, for
                    // example 3 with its ResultString.
                    failed(ResultInt, ResultString);
                }
            }
        } else {
            // A reply that yields no object is reported as -1 with the literal text "null".
            failed(-1, "null");
        }
    }

    public abstract void succeed(T response);


}
