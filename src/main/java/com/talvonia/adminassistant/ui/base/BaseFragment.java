/*
 * Fragment base whose only addition is apii, the application's shared operation API cast to the
 * admin-assistant type.
 */
package com.talvonia.adminassistant.ui.base;

import com.talvonia.adminassistant.MyApplication;

import hyl.xreabam_operation_api.admin_assistant.AdminAssistant_API;
import hyl.xsdk.sdk.framework.view.fragment.XFragment;

public abstract class BaseFragment extends XFragment {
    public AdminAssistant_API apii = (AdminAssistant_API) MyApplication.talvoniaOperationAPI;
}
