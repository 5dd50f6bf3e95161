/*
 * The saved delivery addresses, with isEditAddress telling whether the user may change them; each
 * item is a Bean_UserAddressListItem from the login package.
 */
package hyl.xreabam_operation_api.admin_assistant.entity.mine.user_address;

import hyl.xreabam_operation_api.base.entity.BaseResponse_Reabam;
import hyl.xreabam_operation_api.base.entity.login.Bean_UserAddressListItem;

import java.util.List;

/**
 * 收货地址列表.
 */
public class Response_user_address_list extends BaseResponse_Reabam {
    public int isEditAddress;//1-用户可维护收货地址
    public List<Bean_UserAddressListItem> DataLine;//地址
}
