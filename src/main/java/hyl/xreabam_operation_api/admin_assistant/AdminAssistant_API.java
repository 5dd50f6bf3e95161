/*
 * Wraps each server endpoint of the app in one method. Each method copies only the parameters that
 * are sent into a request object and passes it to the private post helper. post joins the server
 * URL with a fixed path, tags the request with the request class's simple name, and forwards the
 * filtered result or failure to the caller's listener without changing it. login and
 * checkForUpdateApp use inherited calls instead of post. The three broadcast methods only notify
 * local receivers. One instance is cached per application context and shared by all callers, and
 * login must succeed first so that the server address post reads has been saved.
 */
package hyl.xreabam_operation_api.admin_assistant;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import hyl.xreabam_operation_api.admin_assistant.entity.alipay.Request_alipayInfo;
import hyl.xreabam_operation_api.admin_assistant.entity.alipay.Response_alipayInfo;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Request_AddGift;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Request_Edit_GWC_GoodsItem;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Request_GWC_List;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Request_GWC_change_isAllSelect;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Request_GiftsList;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Request_confirm_order_gwc;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Request_del_gwc;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Response_AddGift;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Response_Edit_GWC_GoodsItem;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Response_GWC_List;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Response_GWC_change_isAllSelect;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Response_GiftsList;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Response_confirm_order_gwc;
import hyl.xreabam_operation_api.admin_assistant.entity.gouwuche.Response_del_gwc;
import hyl.xreabam_operation_api.admin_assistant.entity.huoyuan.Request_huoyuan_goods_item_detail;
import hyl.xreabam_operation_api.admin_assistant.entity.huoyuan.Request_huoyuan_goods_item_list;
import hyl.xreabam_operation_api.admin_assistant.entity.huoyuan.Request_huoyuan_goods_type_list;
import hyl.xreabam_operation_api.admin_assistant.entity.huoyuan.Response_huoyuan_goods_item_detail;
import hyl.xreabam_operation_api.admin_assistant.entity.huoyuan.Response_huoyuan_goods_item_list;
import hyl.xreabam_operation_api.admin_assistant.entity.huoyuan.Response_huoyuan_goods_type_list;
import hyl.xreabam_operation_api.admin_assistant.entity.mine.Request_user_info;
import hyl.xreabam_operation_api.admin_assistant.entity.mine.Request_zijin_mx;
import hyl.xreabam_operation_api.admin_assistant.entity.mine.Response_user_info;
import hyl.xreabam_operation_api.admin_assistant.entity.mine.Response_zijin_mx;
import hyl.xreabam_operation_api.admin_assistant.entity.mine.user_address.Request_edit_user_address;
import hyl.xreabam_operation_api.admin_assistant.entity.mine.user_address.Request_set_default_user_address;
import hyl.xreabam_operation_api.admin_assistant.entity.mine.user_address.Request_user_address_list;
import hyl.xreabam_operation_api.admin_assistant.entity.mine.user_address.Response_edit_user_address;
import hyl.xreabam_operation_api.admin_assistant.entity.mine.user_address.Response_set_default_user_address;
import hyl.xreabam_operation_api.admin_assistant.entity.mine.user_address.Response_user_address_list;
import hyl.xreabam_operation_api.admin_assistant.entity.order.Request_ReBuy;
import hyl.xreabam_operation_api.admin_assistant.entity.order.Request_cancel_order;
import hyl.xreabam_operation_api.admin_assistant.entity.order.Request_order_detail;
import hyl.xreabam_operation_api.admin_assistant.entity.order.Request_order_list;
import hyl.xreabam_operation_api.admin_assistant.entity.order.Request_submit_order;
import hyl.xreabam_operation_api.admin_assistant.entity.order.Request_sure_to_take;
import hyl.xreabam_operation_api.admin_assistant.entity.order.Response_ReBuy;
import hyl.xreabam_operation_api.admin_assistant.entity.order.Response_cancel_order;
import hyl.xreabam_operation_api.admin_assistant.entity.order.Response_order_detail;
import hyl.xreabam_operation_api.admin_assistant.entity.order.Response_order_list;
import hyl.xreabam_operation_api.admin_assistant.entity.order.Response_submit_order;
import hyl.xreabam_operation_api.admin_assistant.entity.order.Response_sure_to_take;
import hyl.xreabam_operation_api.admin_assistant.entity.pay_types.Request_pay_types_list;
import hyl.xreabam_operation_api.admin_assistant.entity.pay_types.Response_pay_types_list;
import hyl.xreabam_operation_api.admin_assistant.entity.payment.Request_WeiXinAlipay_PayState;
import hyl.xreabam_operation_api.admin_assistant.entity.payment.Request_pay;
import hyl.xreabam_operation_api.admin_assistant.entity.payment.Request_pay_alipay;
import hyl.xreabam_operation_api.admin_assistant.entity.payment.Request_pay_weinxin;
import hyl.xreabam_operation_api.admin_assistant.entity.payment.Response_WeiXinAlipay_PayState;
import hyl.xreabam_operation_api.admin_assistant.entity.payment.Response_pay;
import hyl.xreabam_operation_api.admin_assistant.entity.payment.Response_pay_alipay;
import hyl.xreabam_operation_api.admin_assistant.entity.payment.Response_pay_weinxin;
import hyl.xreabam_operation_api.admin_assistant.entity.search.Request_recommend_goods;
import hyl.xreabam_operation_api.admin_assistant.entity.search.Request_search_goods;
import hyl.xreabam_operation_api.admin_assistant.entity.search.Request_search_keys;
import hyl.xreabam_operation_api.admin_assistant.entity.search.Response_recommend_goods;
import hyl.xreabam_operation_api.admin_assistant.entity.search.Response_search_goods;
import hyl.xreabam_operation_api.admin_assistant.entity.search.Response_search_keys;
import hyl.xreabam_operation_api.admin_assistant.entity.shoucang.Request_shoucang_WZ_list;
import hyl.xreabam_operation_api.admin_assistant.entity.shoucang.Request_shoucang_add;
import hyl.xreabam_operation_api.admin_assistant.entity.shoucang.Request_shoucang_del;
import hyl.xreabam_operation_api.admin_assistant.entity.shoucang.Request_shoucang_list;
import hyl.xreabam_operation_api.admin_assistant.entity.shoucang.Response_shoucang_WZ_list;
import hyl.xreabam_operation_api.admin_assistant.entity.shoucang.Response_shoucang_add;
import hyl.xreabam_operation_api.admin_assistant.entity.shoucang.Response_shoucang_del;
import hyl.xreabam_operation_api.admin_assistant.entity.shoucang.Response_shoucang_list;
import hyl.xreabam_operation_api.admin_assistant.entity.weixin.Request_weixin_payInfo;
import hyl.xreabam_operation_api.admin_assistant.entity.weixin.Response_weixin_payInfo;
import hyl.xreabam_operation_api.base.HandlerResponse_CallBack_onFilter;
import hyl.xreabam_operation_api.base.TalvoniaConfig;
import hyl.xreabam_operation_api.base.TalvoniaOperationAPI;
import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;
import hyl.xreabam_operation_api.base.entity.edit_user_info.Request_edit_user_info;
import hyl.xreabam_operation_api.base.entity.edit_user_info.Response_edit_user_info;
import hyl.xreabam_operation_api.base.entity.get_app_last_version.Response_GetAppLastVersion;
import hyl.xreabam_operation_api.base.entity.get_upyun_for_upload.Request_Get_UpYun_Parameter;
import hyl.xreabam_operation_api.base.entity.get_upyun_for_upload.Response_Get_UpYun_Parameter;
import hyl.xreabam_operation_api.base.entity.get_user_info.Response_get_user_info;
import hyl.xreabam_operation_api.base.entity.login.Request_loginInfo;
import hyl.xreabam_operation_api.base.entity.login.Response_Login;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.operation.base.XResponseListener;
import hyl.xsdk.sdk.api.operation.base.model.http.XRequest;

import java.util.List;

/**
 * 管理助手 操作API.
 * <p>
 * 登录前的 Common 接口(登录、版本)走 getXHostUrl(); 登录后的业务接口走 getXServerUrl()
 * (登录时由 DataLine.serverAddress 保存). 每个请求都带请求头 tokenId.
 */
public class AdminAssistant_API extends TalvoniaOperationAPI {

    /**
     * 登录时上报的 app 类型 / 登录端类型 (登出 xlogout 也用 "sma")
     */
    private static final String APP_TYPE = "管理助手";
    /**
     * Both constants are passed unchanged to xlogin as the app type and the login type; login is
     * the only place in this class that reads them.
     */
    private static final String LOGIN_TYPE = "sma";

    /**
     * 通知刷新的广播 (接收者: JHDFragment / HYGoodsItemListFragment / UserAddressListActivity)
     */
    private static final String Broadcast_Action_Update_GWC_List = "broadcast_action_to_update_GWC_List";
    /**
     * Each action string is the whole payload of its broadcast method below. A receiver must
     * register with exactly the same string, so renaming one silently stops that screen's refresh.
     */
    private static final String Broadcast_Action_Update_HYGoodsList = "broadcast_action_to_update_HYGoodsList";
    private static final String Broadcast_Action_Update_Custom_Address_List = "broadcast_action_to_update_Custom_Address_List";

    /**
     * Read and written only inside the synchronized getInstance, so every access happens under the
     * class lock.
     */
    private static AdminAssistant_API instance;

    /**
     * Synchronized so two threads cannot each build an instance. The xConfig of a later call is
     * ignored while the cached instance is kept: a second call with the same application and a
     * different config still returns the instance built with the first config.
     */
    public static synchronized AdminAssistant_API getInstance(Context context, TalvoniaConfig xConfig) {
        // The check compares references to the application context, so any Activity or Service of
        // the same application gets the cached instance. A null context throws here before
        // anything is built.
        if (instance == null || instance.applicationContext != context.getApplicationContext()) {//与 Android_API 一样, 换了 Application 就重建
            instance = new AdminAssistant_API(context, xConfig);
        }
        return instance;
    }

    /**
     * The constructor is public, so code that calls it directly gets a separate instance that
     * getInstance does not cache.
     */
    public AdminAssistant_API(Context context, TalvoniaConfig xConfig) {
        super(context, xConfig);
    }

    /**
     * 由 XOperationAPI 的构造方法调用(此时子类字段尚未初始化), 这里无需额外初始化.
     */
    @Override
    public void initialize() {
    }

    /**
     * 业务请求: getXServerUrl() + path, 结果按 ResultInt/code 过滤后回调.
     */
    private <T extends BaseResponse_Reabam> void post(Context context, String path, XRequest request,
                                                      Class<T> responseClass, final XResponseListener<T> listener) {
        // The path is appended as is and always starts with "/". Example: if getXServerUrl()
        // returns "S", orderList posts to "S/app/Order/List". The server URL must therefore be
        // saved, by login, before the first business call.
        String url = getXServerUrl() + path;
        // The tag is the request's simple class name, for example "Request_order_list". The
        // handler is given responseClass together with T, and its succeed or failed decides which
        // listener method is called.
        requestForJsonByPost_noFilter(context, request.getClass().getSimpleName(), url, request,
                new HandlerResponse_CallBack_onFilter<T>(context, responseClass) {
                    @Override
                    public void succeed(T response) {
                        // The response is passed on unchanged. A null listener is not caught when
                        // the request is made; it fails only when this callback runs.
                        listener.succeed(response);
                    }

                    @Override
                    public void failed(int code, String msg) {
                        // Code and message are forwarded unchanged; nothing here retries, logs or
                        // shows a message, so each caller handles failures itself.
                        listener.failed(code, msg);
                    }
                });
    }

    /****************************** 登录 / 版本 ******************************/

    /**
     * 登录
     */
    public void login(Activity activity, String user, String pwd, XResponseListener<Response_Login> listener) {
        // Unlike every other call here, login does not go through post. Per the class doc, xlogin
        // is where the server address used by post is saved, so it has to succeed before the other
        // methods.
        xlogin(activity, user, pwd, APP_TYPE, LOGIN_TYPE, null, listener);
    }

    /**
     * 检查更新: 服务器最新版本号保存在 "<appName>:serviceVersionCode" (设置页清零后会再次提示),
     * 比 app 版本新且未提示过时提示升级.
     */
    public void checkForUpdateApp() {
        // Uses applicationContext rather than an Activity, so it can run without a screen. The
        // request is tagged with getXUpdateAppTag().
        getAppLastVersion(applicationContext, getXUpdateAppTag(), new XResponseListener<Response_GetAppLastVersion>() {
            @Override
            public void succeed(Response_GetAppLastVersion response) {
                // Example: if getAppName() returns "abc", the key is "abc:serviceVersionCode".
                String serviceVersionKey = api.getAppName() + ":" + "serviceVersionCode";
                // Must be read before the save on the next line. If the order were swapped, the
                // stored value would always equal response.versionCode and the prompt would never
                // show.
                int noticedVersionCode = getIntBySharePreferences(serviceVersionKey);//与 Android_API 同一个 SharedPreferences 文件
                // Saved on every successful check, whether or not a prompt follows.
                api.saveIntBySharedPreferences(serviceVersionKey, response.versionCode);
                // Example: app version 5, server 7, stored 0 gives a prompt and stores 7. The next
                // check, with server 7 and stored 7, is silent. Server 8 prompts again. A server
                // version of 4 never prompts, whatever is stored.
                if (response.versionCode > api.getAppVersionCode() && response.versionCode != noticedVersionCode) {
                    // Only a long toast is shown; nothing blocks the user or opens a download.
                    Toast.makeText(applicationContext, "发现新版本, 请更新.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failed(int code, String msg) {
                // The failure is only logged and the stored version stays unchanged, so the next
                // successful check still compares against the last value stored.
                L.sdk("checkForUpdateApp failed=" + code + "," + msg);
            }
        });
    }

    /****************************** 广播 ******************************/

    public void sendBroadcastToNotifyGWCList() {
        // Only notifies local receivers registered for this action. It makes no server request and
        // carries nothing but the action.
        api.sendBroadcastSerializable(Broadcast_Action_Update_GWC_List);
    }

    public void sendBroadcastToNotifyHYGoodsListUpdate() {
        // Same pattern as the cart broadcast, with the goods-list action.
        api.sendBroadcastSerializable(Broadcast_Action_Update_HYGoodsList);
    }

    public void sendBroadcastToNotifyCustomAddressList() {
        // Same pattern, with the address-list action.
        api.sendBroadcastSerializable(Broadcast_Action_Update_Custom_Address_List);
    }

    /****************************** 用户 ******************************/

    /**
     * 用户资料(昵称、头像)
     */
    public void userInfo2(Context context, XResponseListener<Response_get_user_info> listener) {
        // The body is an empty Request_loginInfo, so these requests carry the tag
        // "Request_loginInfo". It calls a different endpoint from userInfo, which reads the B2B
        // account.
        post(context, "/app/Common/UserInfo", new Request_loginInfo(), Response_get_user_info.class, listener);
    }

    /**
     * 修改用户资料: 只改非 null 的一项
     *
     * @param p4 调用处都传 null, 不发送
     */
    public void editUserInfo(Context context, String headImageUrl, String nickName, String p4,
                             XResponseListener<Response_edit_user_info> listener) {
        // Both fields are copied as given, so to change one the caller passes null for the other;
        // p4 is dropped.
        Request_edit_user_info request = new Request_edit_user_info();
        request.headImageUrl = headImageUrl;
        request.nickName = nickName;
        post(context, "/app/Common/UpdateUserInfo", request, Response_edit_user_info.class, listener);
    }

    /**
     * 又拍云表单上传参数
     */
    public void getUpYunParameter(Context context, String type, XResponseListener<Response_Get_UpYun_Parameter> listener) {
        Request_Get_UpYun_Parameter request = new Request_Get_UpYun_Parameter();
        // type is passed through unchanged to pick which upload parameters the server returns.
        request.type = type;
        post(context, "/app/Common/UpYunParameter", request, Response_Get_UpYun_Parameter.class, listener);
    }

    /**
     * B2B账户信息(余额等)
     */
    public void userInfo(Context context, XResponseListener<Response_user_info> listener) {
        // The body is empty; the server identifies the account from the tokenId header named in
        // the class doc.
        post(context, "/app/User/AccountInfo", new Request_user_info(), Response_user_info.class, listener);
    }

    /**
     * 资金明细
     *
     * @param p3 调用处都传 null, 不发送
     * @param p4 调用处都传 null, 不发送
     */
    public void zijinMX(Context context, int pageIndex, String p3, String p4, XResponseListener<Response_zijin_mx> listener) {
        Request_zijin_mx request = new Request_zijin_mx();
        // Only the page number is sent; p3 and p4 are dropped.
        request.pageIndex = pageIndex;
        post(context, "/app/User/FundDetail", request, Response_zijin_mx.class, listener);
    }

    /****************************** 货源 / 搜索 ******************************/

    public void getHYGoodsTypeList(Context context, XResponseListener<Response_huoyuan_goods_type_list> listener) {
        // Needs no parameters, so a new, empty request object is sent on every call.
        post(context, "/app/Item/TypeList", new Request_huoyuan_goods_type_list(), Response_huoyuan_goods_type_list.class, listener);
    }

    /**
     * @param p4 调用处都传 null, 不发送
     */
    public void getHYGoodsItemList(Context context, int pageIndex, String typeCode, String p4,
                                   XResponseListener<Response_huoyuan_goods_item_list> listener) {
        Request_huoyuan_goods_item_list request = new Request_huoyuan_goods_item_list();
        request.pageIndex = pageIndex;
        // typeCode picks the category and pageIndex the page; p4 is dropped.
        request.typeCode = typeCode;
        post(context, "/app/Item/ItemList", request, Response_huoyuan_goods_item_list.class, listener);
    }

    public void getHYGoodsItemDetail(Context context, String itemId, XResponseListener<Response_huoyuan_goods_item_detail> listener) {
        Request_huoyuan_goods_item_detail request = new Request_huoyuan_goods_item_detail();
        // The single identifier the server uses to return one item's details.
        request.itemId = itemId;
        post(context, "/app/Item/ItemDetail", request, Response_huoyuan_goods_item_detail.class, listener);
    }

    public void getSearchKeys(Context context, int count, XResponseListener<Response_search_keys> listener) {
        Request_search_keys request = new Request_search_keys();
        // count sets how many search keywords the server is asked to return.
        request.count = count;
        post(context, "/app/Item/SearchKeys", request, Response_search_keys.class, listener);
    }

    public void searchGoods(Context context, int pageIndex, String keyWord, XResponseListener<Response_search_goods> listener) {
        Request_search_goods request = new Request_search_goods();
        request.pageIndex = pageIndex;
        // keyWord is sent as given; it is not trimmed and empty is not checked.
        request.keyWord = keyWord;
        post(context, "/app/Item/Search", request, Response_search_goods.class, listener);
    }

    public void recommendGoods(Context context, int pageIndex, XResponseListener<Response_recommend_goods> listener) {
        Request_recommend_goods request = new Request_recommend_goods();
        request.pageIndex = pageIndex;
        // Paged the same way as the other lists: only pageIndex is sent.
        post(context, "/app/Item/Recommend", request, Response_recommend_goods.class, listener);
    }

    /****************************** 进货单 / 结算 ******************************/

    /**
     * @param listType "A": 全部行
     * @param p3       调用处都传 null, 不发送
     */
    public void getGWCList(Context context, String listType, String p3, XResponseListener<Response_GWC_List> listener) {
        Request_GWC_List request = new Request_GWC_List();
        // listType is sent as given; p3 is dropped.
        request.listType = listType;
        post(context, "/app/ShopCart/List", request, Response_GWC_List.class, listener);
    }

    /**
     * 修改进货单商品的数量/选中状态
     *
     * @param isAdd    "N": quantity 为新的数量
     * @param quantity 数量(调用处有 Long/int/long, 故为 long)
     * @param p7       调用处都传 null, 不发送
     * @param p8       调用处都传 null, 不发送
     */
    public void editGWCGoodItem(Context context, String isAdd, String isSelect, String itemId, String specId, long quantity,
                                String p7, String p8, XResponseListener<Response_Edit_GWC_GoodsItem> listener) {
        Request_Edit_GWC_GoodsItem request = new Request_Edit_GWC_GoodsItem();
        // isAdd, isSelect, itemId, specId and quantity are always all sent. Example from the doc:
        // isAdd "N" with quantity 3 sets the line to 3.
        request.isAdd = isAdd;
        request.isSelect = isSelect;
        request.itemId = itemId;
        request.specId = specId;
        // The long accepts every caller's Long, int or long; a null Long would throw when it is
        // unboxed at the call.
        request.quantity = quantity;
        post(context, "/app/ShopCart/Edit", request, Response_Edit_GWC_GoodsItem.class, listener);
    }

    public void changeGWCAllIsSelect(Context context, String isSelect, XResponseListener<Response_GWC_change_isAllSelect> listener) {
        Request_GWC_change_isAllSelect request = new Request_GWC_change_isAllSelect();
        // One flag applies to every line of the cart at once.
        request.isSelect = isSelect;
        post(context, "/app/ShopCart/SelectAll", request, Response_GWC_change_isAllSelect.class, listener);
    }

    /**
     * @param isAll "Y": 全部删除, "N": 删除 ids
     */
    public void delGWC(Context context, String isAll, List<String> ids, XResponseListener<Response_del_gwc> listener) {
        Request_del_gwc request = new Request_del_gwc();
        // ids is assigned as passed, not copied, and is sent even when isAll is "Y".
        request.isAll = isAll;
        request.ids = ids;
        post(context, "/app/ShopCart/Delete", request, Response_del_gwc.class, listener);
    }

    public void giftsList(Context context, String id, XResponseListener<Response_GiftsList> listener) {
        Request_GiftsList request = new Request_GiftsList();
        // id names the cart line whose gifts are listed.
        request.id = id;
        post(context, "/app/ShopCart/GiftList", request, Response_GiftsList.class, listener);
    }

    public void addGift(Context context, String id, String pid, XResponseListener<Response_AddGift> listener) {
        Request_AddGift request = new Request_AddGift();
        request.id = id;
        // id and pid together choose where the gift is added.
        request.pid = pid;
        post(context, "/app/ShopCart/AddGift", request, Response_AddGift.class, listener);
    }

    /**
     * 确认订单(结算信息)
     *
     * @param deliveryType "shsm": 送货上门
     * @param expressFee   调用处都传 0
     * @param p4           调用处都传 null, 不发送
     * @param p5           调用处都传 null, 不发送
     */
    public void confirmOrderGWC(Context context, String deliveryType, double expressFee, String p4, String p5,
                                String planId, String pid, String deliveryDate,
                                XResponseListener<Response_confirm_order_gwc> listener) {
        Request_confirm_order_gwc request = new Request_confirm_order_gwc();
        // Only deliveryType, expressFee, planId, pid and deliveryDate are sent; p4 and p5 are
        // dropped.
        request.deliveryType = deliveryType;
        request.expressFee = expressFee;
        request.planId = planId;
        request.pid = pid;
        request.deliveryDate = deliveryDate;
        post(context, "/app/ShopCart/ConfirmOrder", request, Response_confirm_order_gwc.class, listener);
    }

    /****************************** 订单 ******************************/

    /**
     * 提交订单
     *
     * @param payType 支付方式 AliPay/WXPAY/AccountPay, null: 线下
     * @param p8      p9, p11, p20, p21 调用处都传 null; p19 调用处传 0; 均不发送
     */
    public void submitOrder(Context context, String deliveryType, double expressFee, String consignee, String consiPhone,
                            String conAddress, String remark, String p8, String p9, String payType, String p11,
                            String planId, String pid, double payMoney, String deliveryDateLineId, String deliveryDate,
                            String addressId, String conCode, double p19, String p20, String p21,
                            XResponseListener<Response_submit_order> listener) {
        // Fourteen of the twenty-one inputs are copied below; the rest, listed in the doc, are
        // dropped. Money values stay double all the way to the request.
        Request_submit_order request = new Request_submit_order();
        request.deliveryType = deliveryType;
        request.expressFee = expressFee;
        request.consignee = consignee;
        request.consiPhone = consiPhone;
        request.conAddress = conAddress;
        request.remark = remark;
        request.payType = payType;
        request.planId = planId;
        request.pid = pid;
        request.payMoney = payMoney;
        request.deliveryDateLineId = deliveryDateLineId;
        request.deliveryDate = deliveryDate;
        request.addressId = addressId;
        request.conCode = conCode;
        // The order is submitted with whatever payType is given; this call does not start any
        // payment.
        post(context, "/app/Order/Submit", request, Response_submit_order.class, listener);
    }

    /**
     * @param orderStatus null: 全部
     */
    public void orderList(Context context, int pageIndex, String orderStatus, XResponseListener<Response_order_list> listener) {
        Request_order_list request = new Request_order_list();
        request.pageIndex = pageIndex;
        // A null orderStatus is sent as null, which the doc says means every status.
        request.orderStatus = orderStatus;
        post(context, "/app/Order/List", request, Response_order_list.class, listener);
    }

    public void orderDetail(Context context, String orderId, XResponseListener<Response_order_detail> listener) {
        Request_order_detail request = new Request_order_detail();
        request.orderId = orderId;
        // One order id in, that order's details out.
        post(context, "/app/Order/Detail", request, Response_order_detail.class, listener);
    }

    /**
     * @param p3 调用处都传 null, 不发送
     */
    public void cancelOrder(Context context, String orderId, String p3, XResponseListener<Response_cancel_order> listener) {
        Request_cancel_order request = new Request_cancel_order();
        // Only orderId is sent; p3 is dropped.
        request.orderId = orderId;
        post(context, "/app/Order/Cancel", request, Response_cancel_order.class, listener);
    }

    /**
     * 确认收货
     *
     * @param p3 调用处都传 null, 不发送
     */
    public void sureToTake(Context context, String orderId, String p3, XResponseListener<Response_sure_to_take> listener) {
        Request_sure_to_take request = new Request_sure_to_take();
        // Only orderId is sent; p3 is dropped.
        request.orderId = orderId;
        post(context, "/app/Order/ConfirmReceipt", request, Response_sure_to_take.class, listener);
    }

    /**
     * 再次购买: 订单商品加入进货单
     */
    public void reBuy(Context context, String orderId, XResponseListener<Response_ReBuy> listener) {
        Request_ReBuy request = new Request_ReBuy();
        // The server copies the order's items into the cart; callers may want to send the cart
        // broadcast afterwards.
        request.orderId = orderId;
        post(context, "/app/Order/ReBuy", request, Response_ReBuy.class, listener);
    }

    /****************************** 支付 / 充值 ******************************/

    public void getPayTypesList(Context context, XResponseListener<Response_pay_types_list> listener) {
        // The body is empty; the list of payment options comes wholly from the server.
        post(context, "/app/Pay/PayTypes", new Request_pay_types_list(), Response_pay_types_list.class, listener);
    }

    /**
     * 余额支付
     *
     * @param p6 调用处都传 null, 不发送
     */
    public void pay(Context context, String orderId, String orderType, String payType, double payAmount, String p6,
                    XResponseListener<Response_pay> listener) {
        // orderType and payType are passed through unchanged to the balance payment endpoint; p6
        // is dropped.
        Request_pay request = new Request_pay();
        request.orderId = orderId;
        request.orderType = orderType;
        request.payType = payType;
        request.payAmount = payAmount;
        post(context, "/app/Pay/Pay", request, Response_pay.class, listener);
    }

    public void pay_alipay(Context context, String orderId, String orderType, double payAmount, XResponseListener<Response_pay_alipay> listener) {
        // Same fields as pay, minus payType, because the endpoint path already fixes the channel.
        Request_pay_alipay request = new Request_pay_alipay();
        request.orderId = orderId;
        request.orderType = orderType;
        request.payAmount = payAmount;
        post(context, "/app/Pay/AliPay", request, Response_pay_alipay.class, listener);
    }

    public void pay_weinxin(Context context, String orderId, String orderType, double payAmount, XResponseListener<Response_pay_weinxin> listener) {
        // Mirrors pay_alipay; only the path differs.
        Request_pay_weinxin request = new Request_pay_weinxin();
        request.orderId = orderId;
        request.orderType = orderType;
        request.payAmount = payAmount;
        post(context, "/app/Pay/WxPay", request, Response_pay_weinxin.class, listener);
    }

    /**
     * 充值: 支付宝
     */
    public void alipayInfo(Context context, String bizType, double money, XResponseListener<Response_alipayInfo> listener) {
        // Recharge endpoints, unlike the Pay ones, take a bizType and an amount instead of an
        // order id.
        Request_alipayInfo request = new Request_alipayInfo();
        request.bizType = bizType;
        request.money = money;
        post(context, "/app/Recharge/AliPay", request, Response_alipayInfo.class, listener);
    }

    /**
     * 充值: 微信
     */
    public void weixinPayInfo(Context context, String bizType, double money, XResponseListener<Response_weixin_payInfo> listener) {
        // Mirrors alipayInfo; only the path differs.
        Request_weixin_payInfo request = new Request_weixin_payInfo();
        request.bizType = bizType;
        request.money = money;
        post(context, "/app/Recharge/WxPay", request, Response_weixin_payInfo.class, listener);
    }

    /**
     * 查询支付宝/微信交易状态
     */
    public void checkPay(Context context, String tradeNo, XResponseListener<Response_WeiXinAlipay_PayState> listener) {
        Request_WeiXinAlipay_PayState request = new Request_WeiXinAlipay_PayState();
        // One endpoint serves both channels; tradeNo alone identifies the trade.
        request.tradeNo = tradeNo;
        post(context, "/app/Recharge/PayState", request, Response_WeiXinAlipay_PayState.class, listener);
    }

    /****************************** 收藏 ******************************/

    public void shouCangList(Context context, int pageIndex, String esType, XResponseListener<Response_shoucang_list> listener) {
        Request_shoucang_list request = new Request_shoucang_list();
        // esType picks which kind of favourite is listed.
        request.pageIndex = pageIndex;
        request.esType = esType;
        post(context, "/app/Favorite/List", request, Response_shoucang_list.class, listener);
    }

    public void shouCangWZList(Context context, int pageIndex, XResponseListener<Response_shoucang_WZ_list> listener) {
        Request_shoucang_WZ_list request = new Request_shoucang_WZ_list();
        // Articles have their own endpoint, so no esType is sent.
        request.pageIndex = pageIndex;
        post(context, "/app/Favorite/ArticleList", request, Response_shoucang_WZ_list.class, listener);
    }

    public void addShouCang(Context context, List<String> esIds, String esType, XResponseListener<Response_shoucang_add> listener) {
        Request_shoucang_add request = new Request_shoucang_add();
        // Every id in esIds is added under one esType in a single request.
        request.esIds = esIds;
        request.esType = esType;
        post(context, "/app/Favorite/Add", request, Response_shoucang_add.class, listener);
    }

    public void delShouCang(Context context, List<String> ids, XResponseListener<Response_shoucang_del> listener) {
        Request_shoucang_del request = new Request_shoucang_del();
        // ids is assigned as passed, not copied.
        request.ids = ids;
        post(context, "/app/Favorite/Delete", request, Response_shoucang_del.class, listener);
    }

    /****************************** 收货地址 ******************************/

    /**
     * @param p2 调用处都传 null, 不发送
     */
    public void userAddressList(Context context, String p2, XResponseListener<Response_user_address_list> listener) {
        // The body is empty and p2 is dropped.
        post(context, "/app/Address/List", new Request_user_address_list(), Response_user_address_list.class, listener);
    }

    /**
     * 新增(A)/修改(U)/删除(D)收货地址
     *
     * @param p12 p12..p18 调用处都传 null, 不发送
     */
    public void editUserAddress(Context context, String reqAction, String addressId, String consignee, String consiPhone,
                                String provinceName, String cityName, String regionName, String conAddress,
                                String postcode, String isDefault,
                                String p12, String p13, String p14, String p15, String p16, String p17, String p18,
                                XResponseListener<Response_edit_user_address> listener) {
        Request_edit_user_address request = new Request_edit_user_address();
        // All ten address fields are copied whatever reqAction is, so a delete still sends any
        // address fields the caller passes.
        request.reqAction = reqAction;
        request.addressId = addressId;
        request.consignee = consignee;
        request.consiPhone = consiPhone;
        request.provinceName = provinceName;
        request.cityName = cityName;
        request.regionName = regionName;
        request.conAddress = conAddress;
        request.postcode = postcode;
        // isDefault is sent as given; setDefaultUserAddress changes only the default without
        // sending the address itself.
        request.isDefault = isDefault;
        post(context, "/app/Address/Edit", request, Response_edit_user_address.class, listener);
    }

    public void setDefaultUserAddress(Context context, String addressId, XResponseListener<Response_set_default_user_address> listener) {
        Request_set_default_user_address request = new Request_set_default_user_address();
        // Only addressId is sent.
        request.addressId = addressId;
        post(context, "/app/Address/SetDefault", request, Response_set_default_user_address.class, listener);
    }
}
