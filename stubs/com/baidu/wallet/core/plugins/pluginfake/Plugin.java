// Stand-in for the wallet SDK's plugin entry page (Plugin): a plugin page that starts a plugin's work when its host
// screen is created (see BaseWalletProxyActivity's extra "plugin_class").
package com.baidu.wallet.core.plugins.pluginfake;

public class Plugin extends PluginFakeActivity {
}
