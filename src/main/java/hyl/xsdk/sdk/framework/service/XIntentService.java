/*
 * Runs each queued Intent through subclass code on the single worker thread IntentService
 * provides, in arrival order. onCreate keeps this instance and an Android_API for it, then calls
 * init before any Intent is handled.
 */
package hyl.xsdk.sdk.framework.service;

import android.app.IntentService;
import android.content.Intent;

import hyl.xsdk.sdk.api.android.Android_API;
import hyl.xsdk.sdk.api.android.utils.L;

public abstract class XIntentService extends IntentService {

    public Android_API api;
    public XIntentService service;

    public XIntentService() {
        super("XIntentService_HandlerThread");
    }

    @Override public void onCreate() {
        super.onCreate();
        // An exception from Android_API.getInstance or init is caught and passed to L.sdk, so
        // creation still finishes, but api can then stay null.
        try {
            service = this;
            api = Android_API.getInstance(service);
            init();
        } catch (Exception e) {
            L.sdk(e);
        }
    }

    @Override protected void onHandleIntent(Intent intent) {
        handlerJobAtWorkThread(intent);
    }

    public abstract void handlerJobAtWorkThread(Intent intent);

    public abstract void init();

}
