/*
 * Base class that operation modules extend to keep login and session state and to send JSON POST
 * requests. The constructor keeps the application context, takes the Android_API singleton, opens
 * a private SharedPreferences file named after the app, and only then calls the subclass's init().
 * Getters prefer a supplied XConfig and otherwise read values saved through
 * XSharePreferencesUtils, and the saveAndInit methods update XConfig, the static XTempData cache
 * and those saved values. Each request method turns an XRequest into JSON with Gson and adds the
 * headers from the subclass's getRequestHeader().
 */
package hyl.xsdk.sdk.api.operation.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import hyl.xsdk.sdk.api.android.Android_API;
import hyl.xsdk.sdk.api.android.other_api.XVolleyUtils;
import hyl.xsdk.sdk.api.android.other_api.okhttp.XOkHttpCallBack_JsonString;
import hyl.xsdk.sdk.api.android.other_api.okhttp.XOkHttpUtils;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XSharePreferencesUtils;
import hyl.xsdk.sdk.api.android.utils.XStringUtils;
import hyl.xsdk.sdk.api.android.utils.json.XJsonUtils;
import hyl.xsdk.sdk.api.operation.base.model.XConfig;
import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;
import hyl.xsdk.sdk.api.operation.base.model.http.XResponse;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.security.Key;
import java.security.KeyStore;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;

import okhttp3.Call;
import okhttp3.Response;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Description: x操作模块, 基类
 */

public abstract class XOperationAPI {
    /*****************************  ↓ 可调用的api ↓  ****************************/
    /**
     * 获取api
     */
    public Android_API api;

    /**
     * 使用 SharedPreferences保存 int,String,boolean等变量
     */
    SharedPreferences mySharedPreferences;
    /**
     * gson解析json
     */
    public Gson gson = new Gson();
    /*****************************  ↑ 可调用的api ↑  ****************************/

    /**
     * 此应用的上下文Context, 记得要用applicationContext, 内存无法回收您的传入对象
     */
    public Context applicationContext;
    /**
     * 后台中心配置的一些信息，由外界传入
     */
    public XConfig xConfig;

    /**
     * Only the application context is kept, so this object holds no reference to a passed
     * Activity. initSharePreferences runs before init(), so mySharedPreferences is already open
     * when subclass code first runs.
     */
    public XOperationAPI(Context activity_context, XConfig xConfig) {
        this.applicationContext = activity_context.getApplicationContext();
        this.xConfig = xConfig;
        this.api = Android_API.getInstance(applicationContext);
        initSharePreferences(api.getAppName());
        init();
    }

    /**
     * Called from the base constructor, which runs before the subclass's field initializers and
     * constructor body. At that point only base-class state is set, and subclass fields still hold
     * their default values.
     */
    public abstract void init();

    /**
     * 获取xhosturl
     */
    public String getXHostUrl() {
        // A non-empty "ApiTestHostUrl" value overrides both XConfig and the saved host URL. A null
        // or empty value falls through to the normal lookup.
        String URL_HOST = XSharePreferencesUtils.getString("ApiTestHostUrl");
        if (!XStringUtils.isEmpty(URL_HOST)) return URL_HOST;

        // When an XConfig is present, its value is returned as it is, even if that value is null
        // or empty. The saved "X_HostUrl" is read only when there is no XConfig.
        if (xConfig != null) {
            URL_HOST = xConfig.getXHostUrl();
        } else {
            URL_HOST = XSharePreferencesUtils.getString("X_HostUrl");
        }
        return URL_HOST;
    }

    /**
     * 获取xserverurl
     */
    public String getXServerUrl() {
        // Works the same way as getXHostUrl: a non-empty "ApiTestServerUrl" wins, then XConfig,
        // then the saved "X_ServerUrl".
        String serverUrl = XSharePreferencesUtils.getString("ApiTestServerUrl");
        if (!XStringUtils.isEmpty(serverUrl)) return serverUrl;

        if (xConfig != null) {
            serverUrl = xConfig.getXServerUrl();
        } else {
            serverUrl = XSharePreferencesUtils.getString("X_ServerUrl");
        }
        return serverUrl;
    }

    /**
     * 获取xserver2url
     */
    public String getXServerUrl2() {
        // Same order of lookup, with "ApiTestZuulUrl" as the override and "X_ServerUrl2" as the
        // saved fallback.
        String serverUrl2 = XSharePreferencesUtils.getString("ApiTestZuulUrl");
        if (!XStringUtils.isEmpty(serverUrl2)) return serverUrl2;

        if (xConfig != null) {
            serverUrl2 = xConfig.getXServerUrl2();
        } else {
            serverUrl2 = XSharePreferencesUtils.getString("X_ServerUrl2");
        }
        return serverUrl2;
    }

    /**
     * 获取tokenid
     */
    public String getXTokenId() {
        // This getter has no test override, so XConfig always wins when present. Otherwise it
        // reads "X_TokenId", which XTempData.setTokenId also writes.
        String tokenId;
        if (xConfig != null) {
            tokenId = xConfig.getXTokenId();
        } else {
            tokenId = XSharePreferencesUtils.getString("X_TokenId");
        }
        return tokenId;
    }

    /**
     * 获取登录名
     */
    public String getXLoginName() {
        return XSharePreferencesUtils.getString("X_LoginName");
    }

    /**
     * 获取登录密码 (保存的是加密后的密码, 见 encryptLoginPassword)
     */
    public String getXLoginPassword() {
        // The stored value has the form "iv:ciphertext". The result is "" when nothing is saved,
        // when running below API 23, or when decryption throws.
        return decryptLoginPassword(XSharePreferencesUtils.getString("X_LoginPassword"));
    }

    /**
     * 加密登录密码的密钥, 保存在 AndroidKeyStore 中(不能导出), 没有时生成
     */
    private Key getLoginPasswordKey() throws Exception {
        // The AndroidKeyStore must be loaded with a null parameter before it can be queried.
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // An existing key is reused, so passwords encrypted earlier can still be decrypted. A
        // newly generated key would leave every saved value unreadable.
        if (keyStore.containsAlias("X_LoginPasswordKey")) {
            return keyStore.getKey("X_LoginPasswordKey", null);
        }
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        // The key is AES, restricted to GCM with no padding, which matches the "AES/GCM/NoPadding"
        // transformation used by both cipher methods. KeyGenParameterSpec needs API 23, which is
        // why both callers check SDK_INT first.
        keyGenerator.init(new KeyGenParameterSpec.Builder("X_LoginPasswordKey", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return keyGenerator.generateKey();
    }

    /**
     * 加密登录密码(AES/GCM): "iv:密文", 都是Base64; 密码为空, Android 6.0以下或加密失败时为"", 即不保存密码
     */
    private String encryptLoginPassword(String loginPassword) {
        // Returning "" means an empty string gets stored, and decryptLoginPassword treats an empty
        // string as "no password saved".
        if (XStringUtils.isEmpty(loginPassword) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return "";
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is passed here, so the cipher generates a fresh one for each call. It is read
            // back with getIV() and stored next to the ciphertext, because decryption needs it.
            cipher.init(Cipher.ENCRYPT_MODE, getLoginPasswordKey());
            // Neither part can contain ':', since NO_WRAP Base64 uses no such character. For
            // example, a 12-byte IV becomes 16 characters. A 5-byte password plus the 16-byte GCM
            // tag is 21 bytes, which becomes 28 characters, for 45 characters in total.
            return Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(cipher.doFinal(loginPassword.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a keystore error, is logged and turned into "". The caller
            // then stores "", so no password is kept.
            L.sdk(e);
            return "";
        }
    }

    /**
     * 解密 encryptLoginPassword 保存的登录密码; 没有或不能解密时为""
     */
    private String decryptLoginPassword(String savedPassword) {
        if (XStringUtils.isEmpty(savedPassword) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return "";
        try {
            // A well-formed value splits into exactly two parts. A value with no ':' makes
            // ivAndData[1] throw, and the catch below turns that into "".
            String[] ivAndData = savedPassword.split(":");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The tag length of 128 bits must match the one used when encrypting. doFinal checks
            // the tag, so altered data, or data encrypted under another key, throws instead of
            // returning text.
            cipher.init(Cipher.DECRYPT_MODE, getLoginPasswordKey(), new GCMParameterSpec(128, Base64.decode(ivAndData[0], Base64.NO_WRAP)));
            return new String(cipher.doFinal(Base64.decode(ivAndData[1], Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            L.sdk(e);
            return "";
        }
    }

    /**
     * 是否自动登录
     */
    public boolean isXAutoLogin() {
        return XSharePreferencesUtils.getBoolean("X_IsAutoLogin");
    }

    /**
     * 是否保存登录密码
     */
    public boolean isXSaveLoginPassword() {
        return XSharePreferencesUtils.getBoolean("X_IsSaveLoginPassword");
    }

    /**
     * 获取x登录的json信息
     */
    public String getXLoginInfo() {
        return XSharePreferencesUtils.getString("X_LoginInfo");
    }

    /**
     * 获取app版本号标志符
     */
    public String getXUpdateAppTag() {
        String updataAppTag;
        if (xConfig != null) {
            updataAppTag = xConfig.getXUpdateAppTag();
        } else {
            updataAppTag = XSharePreferencesUtils.getString("X_UpdateAppTag");
        }
        return updataAppTag;
    }

    /**
     * 保存 所有登录信息
     */
    public void saveAndInitAllLogInfo(String loginInfo_json, String serverUrl, String serverUrl2, String tokenId,
                                      boolean isSaveLoginPassword, boolean isAutoLogin,
                                      String loginName, String loginPassword) {
        // XConfig is changed only in memory. The token id is also written through
        // XTempData.setTokenId to "X_TokenId", and then written again by saveValues along with the
        // other values.
        if (xConfig != null) {
            xConfig.setXTokenId(tokenId);
            xConfig.setXServerUrl(serverUrl);
            xConfig.setXServerUrl2(serverUrl2);
        }
        XTempData.setTokenId(tokenId);
        // Keys and values are matched by position, so both arrays must keep the same order and
        // length. When isSaveLoginPassword is false, "" overwrites any password saved earlier.
        XSharePreferencesUtils.saveValues(
                new String[]{"X_LoginInfo","X_ServerUrl","X_ServerUrl2","X_TokenId","X_IsSaveLoginPassword","X_IsAutoLogin","X_LoginName","X_LoginPassword"},
                new Object[]{loginInfo_json,serverUrl,serverUrl2,tokenId,isSaveLoginPassword,isAutoLogin,loginName,isSaveLoginPassword==true?encryptLoginPassword(loginPassword):""}  );

    }

    /**
     * 保存是否保存密码,如果设为true,则loginPassword有效(加密后保存),若为false,则无效
     */
    public void saveAndInitIsSaveLoginPassword(boolean isSaveLoginPassword,String loginPassword) {
        // The flag and the password are written in two separate saves. When the flag is false, the
        // stored password is cleared to "".
        XSharePreferencesUtils.saveBoolean("X_IsSaveLoginPassword",isSaveLoginPassword );
        XSharePreferencesUtils.saveString("X_LoginPassword",isSaveLoginPassword==true?encryptLoginPassword(loginPassword):""  );
    }

    /**
     * 是否自动登录
     */
    public void saveAndInitIsAutoLogin(boolean isAutoLogin) {
        XSharePreferencesUtils.saveBoolean("X_IsAutoLogin",isAutoLogin );
    }

    /**
     * 保存登录获取的Token
     */
    public void saveAndInitTokenId(String token) {
        // The token id is saved only through XTempData.setTokenId. The XConfig copy, when there is
        // one, exists in memory only.
        if (xConfig != null) {
            xConfig.setXTokenId(token);
        }
        XTempData.setTokenId(token);
    }

    /**
     * 保存url信息
     */
    public void saveAndInitServerUrl(String serverUrl) {
        // When an XConfig is present, the URL is not written to "X_ServerUrl". A later instance
        // built without an XConfig would therefore read the last saved value instead.
        if (xConfig != null) {
            xConfig.setXServerUrl(serverUrl);
        } else {
            XSharePreferencesUtils.saveString("X_ServerUrl", serverUrl);
        }
    }

    /**
     * 保存url信息
     */
    public void saveAndInitServerUrl(String serverUrl, String serverUrl2) {
        // Follows the same rule as the single-URL overload, applied to both URLs.
        if (xConfig != null) {
            xConfig.setXServerUrl(serverUrl);
            xConfig.setXServerUrl2(serverUrl2);
        } else {
            XSharePreferencesUtils.saveString("X_ServerUrl", serverUrl);
            XSharePreferencesUtils.saveString("X_ServerUrl2", serverUrl2);
        }
    }

    /**
     * 获取x token
     */
    public String getXToken() {
        // Falls back to "X_Token", the key that XTempData.setToken writes.
        String token;
        if (xConfig != null) {
            token = xConfig.getXToken();
        } else {
            token = XSharePreferencesUtils.getString("X_Token");
        }
        return token;
    }

    /**
     * 获取x usertoken
     */
    public String getXUserToken() {
        String UserToken;
        if (xConfig != null) {
            UserToken = xConfig.getXUserToken();
        } else {
            UserToken = XSharePreferencesUtils.getString("X_UserToken");
        }
        return UserToken;
    }

    /**
     * 获取x GroupId
     */
    public String getXGroupId() {
        String GroupId;
        if (xConfig != null) {
            GroupId = xConfig.getXGroupId();
        } else {
            GroupId = XSharePreferencesUtils.getString("X_GroupId");
        }
        return GroupId;
    }

    /**
     * 获取x User
     */
    public String getXUSer() {
        String User;
        if (xConfig != null) {
            User = xConfig.getXUser();
        } else {
            User = XSharePreferencesUtils.getString("X_User");
        }
        return User;
    }

    /**
     * 获取x Password
     */
    public String getXPassword() {
        String Password;
        if (xConfig != null) {
            Password = xConfig.getXPassword();
        } else {
            Password = XSharePreferencesUtils.getString("X_Password");
        }
        return Password;
    }

    /**
     * 保存 所有登录信息 (SAPMTC)
     */
    public void saveAndInitAllLogInfoForSAPMTC(String loginInfo_json, String UserToken,
                                      boolean isSaveLoginPassword, boolean isAutoLogin,
                                      String loginName, String loginPassword) {

        // Works like saveAndInitAllLogInfo, but stores the user token under "X_UserToken" instead
        // of the token id and server URLs.
        if (xConfig != null) {
            xConfig.setXUserToken(UserToken);
        }
        XTempData.setUserToken(UserToken);
        XSharePreferencesUtils.saveValues(
                new String[]{"X_LoginInfo","X_UserToken","X_IsSaveLoginPassword","X_IsAutoLogin","X_LoginName","X_LoginPassword"},
                new Object[]{loginInfo_json,UserToken,isSaveLoginPassword,isAutoLogin,loginName,isSaveLoginPassword==true?encryptLoginPassword(loginPassword):""}  );
    }

    /****************  sharepreferences 操作 ↓ ******************/
    private void initSharePreferences(String sharePreferences_name) {
        // This handle is used only by the *BySharePreferences methods below. The getters and save
        // methods above go through XSharePreferencesUtils instead.
        mySharedPreferences = applicationContext.getSharedPreferences(sharePreferences_name, Context.MODE_PRIVATE);
    }

    /**
     * 使用 SharedPreferences保存 int,String,boolean等变量
     * <p>
     * 要保存的key,value
     *
     * @param key
     * @param value
     */
    public void saveValuesBySharedPreferences(String[] key, Object[] value) {
        // A missing store, null arrays, or arrays of different lengths return without writing
        // anything, and without logging.
        if (mySharedPreferences == null) return;
        if (key == null || value == null) return;
        if (key.length != value.length) return;

        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // Values of any type other than String, Integer, Boolean, Float or Long, such as Double,
        // are skipped silently. A null value is logged and skipped, and the existing key is left
        // unchanged.
        for (int i = 0, length = key.length; i < length; i++) {
            if (value[i] != null) {
                if (value[i] instanceof String) {
                    editor.putString(key[i], (String) value[i]);
                } else if (value[i] instanceof Integer) {
                    editor.putInt(key[i], (Integer) value[i]);
                } else if (value[i] instanceof Boolean) {
                    editor.putBoolean(key[i], (Boolean) value[i]);
                } else if (value[i] instanceof Float) {
                    editor.putFloat(key[i], (Float) value[i]);
                } else if (value[i] instanceof Long) {
                    editor.putLong(key[i], (Long) value[i]);
                }
            } else {
                L.sdk("XOperationAPI.saveValuesBySharedPreferences() 存在null值,不能识别!!!!!!");
            }
        }
        // commit() writes all the edits together and does so synchronously on the calling thread.
        editor.commit();
    }

    /**
     * 获取 String
     *
     * @param key
     * @return
     */
    public String getStringBySharePreferences(String key) {
        // Returns "" for a key that was never saved.
        return mySharedPreferences.getString(key, "");
    }

    /**
     * 获取 int
     *
     * @param key
     * @return
     */
    public int getIntBySharePreferences(String key) {
        // Returns -1 for a missing key, so a stored -1 cannot be told apart from "no value".
        return mySharedPreferences.getInt(key, -1);
    }

    /**
     * 获取 boolean
     *
     * @param key
     * @return
     */
    public boolean getBooleanBySharePreferences(String key) {
        // Returns false for a missing key.
        return mySharedPreferences.getBoolean(key, false);
    }
    /****************  sharepreferences 操作 ↑ ******************/

    /**
     * 若有初始化，则获取xconfig配置信息
     */
    public XConfig getXConfig() {
        return xConfig;
    }

    /**
     * 获取存放临时文件的路径
     */
    public String getAppTempFilePath() {
        // Returns null when there is no XConfig, because the temp file name comes from
        // xConfig.AppTempFileName.
        if (xConfig == null) return null;
        return api.getAppTempFilePath(xConfig.AppTempFileName);
    }

    /*****************************  ↓ 通讯请求 ↓  ****************************/

    /**
     * 通用 同步Post请求 okhttp（同Synchronuos）
     * <p>
     * 头参数,url, 请求参数
     */
    public String requestSynPost_okhttp(Object tag, String url, XRequest request) {
        // The response body comes back as this method's return value.
        // requestAsyncPost_rxjava_XAnnotationOperation calls this method on an io scheduler
        // thread.
        String className = request.getClass().getSimpleName();
        L.sdk(className + ", url= " + url);

        String requestbody = gson.toJson(request);
        L.sdk(className + ", requestbody= " + requestbody);
        return XOkHttpUtils.requestJsonPOSTSync(tag, url, requestbody, getRequestHeader());
    }

    /**
     * 通用 同步Post请求 okhttp (同Synchronuos)
     * <p>
     * 头参数,url, 请求参数, 回调
     */
    public <T extends XResponse> T requestSynPost_okhttp(
            final Object tag,
            final String url,
            final XRequest request,
            final XHandlerResponseCallBack_X2_sync<T> listener) {
        String className = request.getClass().getSimpleName();
        L.sdk(className + ", url= " + url);

        String requestbody = gson.toJson(request);
        L.sdk(className + ", requestbody= " + requestbody);

        // The raw response JSON is handed to the listener, together with null as the second
        // argument.
        String response_json = XOkHttpUtils.requestJsonPOSTSync(tag, url, requestbody, getRequestHeader());

        // Whatever the listener builds from the JSON is returned unchanged.
        return listener.handlerResponse(response_json, null);
    }

    /**
     * 通用 异步Post请求 okhttp（同Asynchronous）
     * <p>
     * 头参数 + url + 请求参数 + 回调
     */
    public void requestAsyncPost_okhttp(
            final Object tag,
            final String url,
            final XRequest request,
            final XHandlerResponseCallBack listener) {

        String requestClassName = request.getClass().getSimpleName();
        L.sdk(requestClassName + ", url= " + url);

        String requestbody = gson.toJson(request);
        L.sdk(requestClassName + ", requestbody= " + requestbody);

        // The request's class name plus its URL is passed as the second argument.
        // requestAsyncPost_okhttp_noLimit passes api.getAndroid_UUID() in that place instead.
        XOkHttpUtils.requestJsonPOSTAsync(tag, requestClassName + url, url, requestbody, getRequestHeader(),
                new XOkHttpCallBack_JsonString() {
                    @Override
                    public void succeed(final String s, Map<String, String> header, Call call, Response response) {
                        // The type of tag decides where the callback runs. For an Activity it runs
                        // on that Activity's UI thread. For a Fragment it runs on the Fragment's
                        // Activity, and is dropped if the Fragment is detached. For any other tag
                        // it runs on whatever thread XOkHttpUtils uses for the callback.
                        if (tag instanceof Activity) {
                            ((Activity) tag).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.handlerResponse(s);
                                }
                            });
                        } else if (tag instanceof Fragment) {
                            // 已离开界面的Fragment没有Activity, 其结果不再回调
                            Activity activity = ((Fragment) tag).getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.handlerResponse(s);
                                }
                            });
                        } else {
                            listener.handlerResponse(s);
                        }
                    }

                    @Override
                    public void failed(final int code, final String msg, Call call) {

                        // Failures are delivered through the same three cases as success, so a
                        // detached Fragment receives neither kind of callback.
                        if (tag instanceof Activity) {
                            ((Activity) tag).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.failed(code, msg);
                                }
                            });
                        } else if (tag instanceof Fragment) {
                            // 已离开界面的Fragment没有Activity, 其结果不再回调
                            Activity activity = ((Fragment) tag).getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.failed(code, msg);
                                }
                            });
                        } else {
                            listener.failed(code, msg);
                        }
                    }
                });
    }

    /**
     * 发送简单请求 (不编写请求)
     */
    public void requestAsyncPost_okhttp_noLimit(
            final Object tag,
            final String url,
            final XRequest request,
            final XHandlerResponseCallBack listener) {
        String className = request.getClass().getSimpleName();
        L.sdk(className + ", url= " + url);

        String requestbody = gson.toJson(request);
        L.sdk(className + ", requestbody= " + requestbody);

        // The only difference from requestAsyncPost_okhttp is this argument: api.getAndroid_UUID()
        // replaces the class-name-plus-URL key. Thread handling of the callbacks is the same.
        XOkHttpUtils.requestJsonPOSTAsync(tag, api.getAndroid_UUID(), url, requestbody, getRequestHeader(),
                new XOkHttpCallBack_JsonString() {
                    @Override
                    public void succeed(final String s, Map<String, String> header, Call call, Response response) {
                        if (tag instanceof Activity) {
                            ((Activity) tag).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.handlerResponse(s);
                                }
                            });
                        } else if (tag instanceof Fragment) {
                            // 已离开界面的Fragment没有Activity, 其结果不再回调
                            Activity activity = ((Fragment) tag).getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.handlerResponse(s);
                                }
                            });
                        } else {
                            listener.handlerResponse(s);
                        }
                    }

                    @Override
                    public void failed(final int code, final String msg, Call call) {

                        if (tag instanceof Activity) {
                            ((Activity) tag).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.failed(code, msg);
                                }
                            });
                        } else if (tag instanceof Fragment) {
                            // 已离开界面的Fragment没有Activity, 其结果不再回调
                            Activity activity = ((Fragment) tag).getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.failed(code, msg);
                                }
                            });
                        } else {
                            listener.failed(code, msg);
                        }
                    }
                });
    }

    /**
     * 通用 异步Post请求 volley
     */
    public void requestAsyncPost_volley(final Object tag,
                                        final String url,
                                        final XRequest request,
                                        final XHandlerResponseCallBack listener
    ) {
        String className = request.getClass().getSimpleName();
        L.sdk(className + ", url= " + url);

        String requestbody = gson.toJson(request);
        L.sdk(className + ", requestbody= " + requestbody);

        // Results are forwarded directly, with no switch to the UI thread in this method, so they
        // arrive on whatever thread XVolleyUtils calls back on.
        XVolleyUtils.request_VolleyPOST_JSON_X(tag, className + url, url, getRequestHeader(), requestbody, new XVolleyUtils.VolleyResponseListener() {
            @Override
            public void notify(Object obj) {
                listener.handlerResponse(obj);
            }

            @Override
            public void failed(int code, String msg) {
                listener.failed(code, msg);
            }
        });
    }

    /**
     * 通用接口
     */
    public void requestAsnycPost_okhttp_XAnnotationOperation(
            final Object tag,
            boolean isUseHostUrl, final XRequest request,
            final XHandlerResponseCallBack listener) {
        // The final URL is a base URL followed by the annotation's url(). For example, a server
        // base ending in "/api" with a url() of "/login" gives ".../api/login". A request class
        // without the annotation sends nothing, and the listener is never called.
        if (request.getClass().isAnnotationPresent(XAnnotationOperation.class)) {
            String url;
            if (isUseHostUrl) {
                url = getXHostUrl() + request.getClass().getAnnotation(XAnnotationOperation.class).url();
            } else {
                url = getXServerUrl() + request.getClass().getAnnotation(XAnnotationOperation.class).url();
            }

            requestAsyncPost_okhttp(tag, url, request, listener);
        } else {
            L.sdk("没用定义XAnnotationOperation");
        }
    }

    /**
     * 通用接口 rxjava
     */
    public <V2 extends XResponse> void requestAsyncPost_rxjava_XAnnotationOperation(final Object tag,
                                                                                    boolean isUseHostUrl,
                                                                                    final XRequest request,
                                                                                    final Class<V2> v2,
                                                                                    final XHandlerResponseCallBack_X1 callbak) {
        if (request.getClass().isAnnotationPresent(XAnnotationOperation.class)) {
            final String requestUrl;
            if (isUseHostUrl) {
                requestUrl = this.getXHostUrl() + request.getClass().getAnnotation(XAnnotationOperation.class).url();
            } else {
                requestUrl = this.getXServerUrl() + request.getClass().getAnnotation(XAnnotationOperation.class).url();
            }

            // The blocking request and the JSON parsing both run on io threads. Only the single
            // parsed result or error is delivered on the Android main thread.
            Flowable.just(requestUrl)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .flatMap(new Function<String, Publisher<String>>() {
                        @Override
                        public Publisher<String> apply(String url) throws Exception {
                            return Flowable.just(requestSynPost_okhttp(tag, url, request));
                        }
                    }).map(new Function<String, V2>() {
                        @Override
                        public V2 apply(String s) throws Exception {
                            // The response is parsed into the class v2. A parse exception, like a
                            // failed request, ends in onError.
                            return XJsonUtils.jsonFilterNull(s, v2);
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<V2>() {
                        @Override
                        public void onSubscribe(Subscription s) {
                            // Unbounded demand is requested, since the stream emits at most one
                            // item.
                            s.request(Long.MAX_VALUE);
                        }

                        @Override
                        public void onNext(V2 v2) {
                            callbak.handlerT(v2);
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Every error is reported with code -1 and the Throwable's toString()
                            // as the message.
                            callbak.failed(-1, t.toString());
                        }

                        @Override
                        public void onComplete() {
                        }
                    });


        } else {
            L.sdk("没用定义XAnnotationOperation");
        }
    }

    /**
     * Called once for every request by all the request methods, so the headers reflect state at
     * the moment each request is sent.
     */
    public abstract Map<String, String> getRequestHeader();


    /*****************************  ↑ 通讯请求 ↑  ****************************/
}
