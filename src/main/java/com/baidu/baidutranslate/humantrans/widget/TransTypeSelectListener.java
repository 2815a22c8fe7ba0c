/*
 * Passes ChargingDialog's contact click back to TransTypeDialog, which checks the balance and
 * launches the chosen translation type.
 */
package com.baidu.baidutranslate.humantrans.widget;

final class TransTypeSelectListener implements ChargingDialog.Listener {
        final TransTypeDialog dialog;

        TransTypeSelectListener(TransTypeDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onContact(int transType) {
            dialog.checkBalanceAndTranslate(transType);
        }
    }
