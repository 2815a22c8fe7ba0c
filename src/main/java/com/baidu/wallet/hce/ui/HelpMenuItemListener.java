package com.baidu.wallet.hce.ui;

import com.baidu.wallet.paysdk.ui.widget.O2OMenuView;

/**
 * HCEPayMainActivity's help menu: the help entry opens the help page, the close entry closes the service after the
 * password check.
 */
final class HelpMenuItemListener implements O2OMenuView.OnO2OMenuItemSelectListener {
    private final HCEPayMainActivity activity;
    private final String help;
    private final String close;

    HelpMenuItemListener(HCEPayMainActivity activity, String help, String close) {
        this.activity = activity;
        this.help = help;
        this.close = close;
    }

    @Override
    public void onMenuItemClick(String item) {
        activity.helpMenu.dismiss();
        if (help.equals(item)) {
            activity.openHelpPage();
        } else if (close.equals(item)) {
            activity.checkPwdThenClose();
        }
    }
}
