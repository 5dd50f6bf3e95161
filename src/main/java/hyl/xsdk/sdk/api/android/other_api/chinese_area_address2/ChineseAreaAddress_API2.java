/*
 * Loads the bundled province, city and district JSON with Gson through a lazily created singleton
 * that keeps only the application context. readTxtFileOfChineseAreaAddress posts the read to the
 * main looper. The read and the listener therefore run later on the main thread, never inside the
 * call itself.
 */
package hyl.xsdk.sdk.api.android.other_api.chinese_area_address2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import hyl.xsdk.sdk.api.android.utils.L;

/**
 * 读取随应用打包的省市区数据 (assets/x_chinese_area_address.json, JSON, 字段同 Response_Address).
 * 结果在主线程回调, 总在 readTxtFileOfChineseAreaAddress 返回之后; 文件读不到时回调一个没有省的 Response_Address.
 */
public class ChineseAreaAddress_API2 {

    public static final String AREA_FILE = "x_chinese_area_address.json";

    private static ChineseAreaAddress_API2 instance;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ChineseAreaAddress_API2(Context context) {
        // The application context keeps the static singleton from holding on to whatever activity
        // first called getInstance.
        this.context = context.getApplicationContext();
    }

    public static synchronized ChineseAreaAddress_API2 getInstance(Context context) {
        if (instance == null) {
            instance = new ChineseAreaAddress_API2(context);
        }
        return instance;
    }

    public interface ListenerChineseAreaAddress {
        void complete(Response_Address response);
    }

    public void readTxtFileOfChineseAreaAddress(final ListenerChineseAreaAddress listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Response_Address response = null;
                try (Reader reader = new InputStreamReader(context.getAssets().open(AREA_FILE), StandardCharsets.UTF_8)) {
                    response = new Gson().fromJson(reader, Response_Address.class);
                } catch (IOException e) {
                    L.sdk(e);
                }
                // The listener never receives null. A failed read gives an empty Response_Address
                // whose provinces is null, so callers must still null-check provinces.
                listener.complete(response != null ? response : new Response_Address());
            }
        });
    }
}
