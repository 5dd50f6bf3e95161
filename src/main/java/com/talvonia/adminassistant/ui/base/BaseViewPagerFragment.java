/*
 * Fragment base for a tab layout with a view pager whose one addition is apii, the application's
 * shared operation API cast to the admin-assistant type.
 */
package com.talvonia.adminassistant.ui.base;

import com.talvonia.adminassistant.MyApplication;

import hyl.xreabam_operation_api.admin_assistant.AdminAssistant_API;
import hyl.xsdk.sdk.framework.view.fragment.XFragment_ViewPager_TabLayout_SetNoScroll;

public abstract class BaseViewPagerFragment extends XFragment_ViewPager_TabLayout_SetNoScroll {
    public AdminAssistant_API apii = (AdminAssistant_API) MyApplication.talvoniaOperationAPI;
}
