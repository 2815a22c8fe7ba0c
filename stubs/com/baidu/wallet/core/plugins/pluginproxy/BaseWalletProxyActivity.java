// Stand-in for the wallet SDK's host screen (BaseWalletProxyActivity): it hosts the plugin page named by the extra
// "plugin_class" (a PluginFakeActivity) and forwards its lifecycle, keys and dialogs, or the wallet fragment named by
// "fragment_class" with the intent's extras as arguments.
package com.baidu.wallet.core.plugins.pluginproxy;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.plugins.pluginfake.PluginFakeActivity;
import com.baidu.wallet.personal.WalletPlugin;

public class BaseWalletProxyActivity extends BaseActivity {
    public static final String EXTRA_PLUGIN_CLASS = "plugin_class";
    public static final String EXTRA_FRAGMENT_CLASS = "fragment_class";

    private PluginFakeActivity plugin;

    private static Object create(String name) {
        try {
            return Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("No wallet page " + name, e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String pluginClass = intent.getStringExtra(EXTRA_PLUGIN_CLASS);
        String fragmentClass = intent.getStringExtra(EXTRA_FRAGMENT_CLASS);
        if (pluginClass != null) {
            plugin = (PluginFakeActivity) create(pluginClass);
            plugin.setActivityProxy(this);
            plugin.onCreate(savedInstanceState);
        } else if (fragmentClass != null) {
            FrameLayout container = new FrameLayout(this);
            container.setId(android.R.id.content + 1);
            setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (savedInstanceState == null) {
                Fragment fragment = (Fragment) create(fragmentClass);
                fragment.setArguments(intent.getExtras());
                getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
            }
        }
    }

    public String getPluginName() {
        return plugin == null ? "" : plugin.getClass().getName();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (plugin != null) {
            plugin.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (plugin != null) {
            plugin.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (plugin != null) {
            plugin.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (plugin != null) {
            plugin.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (plugin != null) {
            plugin.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (plugin != null) {
            plugin.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (plugin != null) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (plugin != null && plugin.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (plugin != null && plugin.onBackPressed()) {
            return;
        }
        if (plugin == null && WalletPlugin.dispatchBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return plugin != null ? plugin.onCreateDialog(id) : super.onCreateDialog(id);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        if (plugin != null) {
            plugin.onPrepareDialog(id, dialog);
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (plugin != null) {
            plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
