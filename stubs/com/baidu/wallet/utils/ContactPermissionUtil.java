// Stand-in for the wallet SDK's contact-picking flow (ContactPermissionUtil): asks for the contacts permission, opens
// the contact picker and hands the picked number to the listener (with a chooser when the contact has several).
package com.baidu.wallet.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.base.widget.dialog.SelectNumberDialog;
import com.baidu.wallet.core.utils.PhoneUtils;
import com.baidu.wallet.core.utils.StringUtils;

import java.util.ArrayList;

public final class ContactPermissionUtil {
    public interface OnContactPermissionPhoneSelectListener {
        void onContactPermissionPhoneSelect(String phone);
    }

    /** Dialog id of the "no valid number" prompt. */
    public static final int DIALOG_PHONE_NOT_CORRECT = 4642;
    private static OnContactPermissionPhoneSelectListener listener;
    private static ArrayList<String> numbers = new ArrayList<String>();

    private ContactPermissionUtil() {
    }

    public static void restListener() {
        listener = null;
    }

    private static void pick(Activity activity, int pickRequestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        activity.startActivityForResult(intent, pickRequestCode);
    }

    public static void checkIsHasContactPermission(Activity activity, int permissionRequestCode, int pickRequestCode,
            OnContactPermissionPhoneSelectListener l) {
        listener = l;
        if (activity.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            pick(activity, pickRequestCode);
        } else {
            activity.requestPermissions(new String[] {Manifest.permission.READ_CONTACTS}, permissionRequestCode);
        }
    }

    public static void handleOnReadContactPermissionsResult(String[] permissions, int[] grantResults, Activity activity,
            int pickRequestCode, int noPermissionDialogId) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pick(activity, pickRequestCode);
        } else {
            activity.showDialog(noPermissionDialogId);
        }
    }

    /** Reads the picked contact: one number goes to the listener, several open the chooser dialog, none the prompt. */
    public static void handleContactsSelectedActivityResult(Activity activity, Intent data, int selectDialogId) {
        numbers = PhoneUtils.getPhoneContacts(data.getData(), activity);
        if (numbers.isEmpty()) {
            activity.showDialog(DIALOG_PHONE_NOT_CORRECT);
        } else if (numbers.size() == 1) {
            select(numbers.get(0), activity);
        } else {
            activity.showDialog(selectDialogId);
        }
    }

    private static void select(String number, Activity activity) {
        if (!StringUtils.isPhoneNumber(number)) {
            activity.showDialog(DIALOG_PHONE_NOT_CORRECT);
        } else if (listener != null) {
            listener.onContactPermissionPhoneSelect(number);
        }
    }

    public static void prepareSelectNumberDialog(final Activity activity, final int id, Dialog dialog) {
        SelectNumberDialog d = (SelectNumberDialog) dialog;
        d.setData(numbers);
        d.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                activity.dismissDialog(id);
                select(numbers.get(position), activity);
            }
        });
    }

    public static void prepareContactPromptDialog(final int id, Dialog dialog, final Activity activity) {
        PromptDialog d = (PromptDialog) dialog;
        d.setMessage(ResUtils.getString(activity, "wallet_base_contacts_no_permission"));
        d.setPositiveBtn(ResUtils.getString(activity, "ebpay_setting"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.dismissDialog(id);
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + activity.getPackageName())));
            }
        });
        d.setNegativeBtn(ResUtils.getString(activity, "ebpay_cancel"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.dismissDialog(id);
            }
        });
    }

    public static void preparePhoneNotCorrectDialog(final int id, Dialog dialog, final Activity activity) {
        PromptDialog d = (PromptDialog) dialog;
        d.setMessage(ResUtils.getString(activity, "wallet_base_contacts_phone_not_correct"));
        d.hideNegativeButton();
        d.setPositiveBtn(ResUtils.getString(activity, "ebpay_know"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.dismissDialog(id);
            }
        });
    }
}
