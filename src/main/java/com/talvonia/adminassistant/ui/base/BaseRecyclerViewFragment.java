/*
 * RecyclerView fragment base that adds only apii, the application's shared operation API cast to
 * the admin-assistant API type.
 */
package com.talvonia.adminassistant.ui.base;

import com.talvonia.adminassistant.MyApplication;

import hyl.xreabam_operation_api.admin_assistant.AdminAssistant_API;
import hyl.xsdk.sdk.framework.view.fragment.XFragment_RecyclerView;

public abstract class BaseRecyclerViewFragment extends XFragment_RecyclerView {
    public AdminAssistant_API apii = (AdminAssistant_API) MyApplication.talvoniaOperationAPI;
}
