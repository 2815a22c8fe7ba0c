/*
 * Shows a static screen from its layout; initViews wires no views or listeners.
 */
package com.cynefen.translate.activity;

import com.cynefen.translate.R;

public class PermissionSettingsActivity extends BaseActivity {

    @Override
    public final int getLayoutId() {
        return R.layout.eyouping_activity_permission_layout;
    }


    @Override
    public final void initViews() {

    }
}
