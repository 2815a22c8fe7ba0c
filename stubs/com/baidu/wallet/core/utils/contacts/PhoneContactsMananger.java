// Stand-in for the wallet SDK's contacts reader (PhoneContactsMananger): reads the phone's contacts (when allowed)
// and reports numbers that match typed ones to its listener.
package com.baidu.wallet.core.utils.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

public final class PhoneContactsMananger {
    public interface LoadAddressInfoListener {
        void onFixPhoneList(String phone, List<ContractInfo> list);

        void onLoadFastPayPhoneInfo(String phone, ContractInfo info);

        default void onLoadContractsComplited(ArrayList contacts) {
        }
    }

    private static PhoneContactsMananger instance;
    private final Context context;
    private ArrayList<ContractInfo> contacts;
    private LoadAddressInfoListener listener;

    private PhoneContactsMananger(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PhoneContactsMananger getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PhoneContactsMananger(context);
        }
        return instance;
    }

    public void setLoadAddressInfoListener(LoadAddressInfoListener l) {
        listener = l;
    }

    public void removeListener() {
        listener = null;
    }

    public void reset() {
        contacts = null;
    }

    private ArrayList<ContractInfo> contacts() {
        if (contacts == null) {
            contacts = new ArrayList<ContractInfo>();
            Cursor c = null;
            try {
                c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, null, null, null);
                while (c != null && c.moveToNext()) {
                    contacts.add(new ContractInfo(c.getString(0).replaceAll("[^0-9]", ""), c.getString(1)));
                }
            } catch (RuntimeException noPermission) {
                // Without the contacts permission there are no contacts.
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return contacts;
    }

    public void loadPhoneContacts() {
        ArrayList<ContractInfo> list = contacts();
        if (listener != null) {
            listener.onLoadContractsComplited(list);
        }
    }

    /** The contact name of a number, or null. */
    public String getPayphoneInfo(String phone) {
        String digits = phone == null ? "" : phone.replaceAll("[^0-9]", "");
        for (ContractInfo info : contacts()) {
            if (info.getMobile().equals(digits)) {
                return info.getName();
            }
        }
        return null;
    }

    public void loadPayphoneInfo(String phone) {
        String name = getPayphoneInfo(phone);
        if (listener != null) {
            listener.onLoadFastPayPhoneInfo(phone, name == null ? null : new ContractInfo(phone, name));
        }
    }

    /** Contacts whose number starts with the typed digits, at most max of them (0: no limit). */
    public void loadFixPhoneList(String phone, int max, boolean withName, LoadAddressInfoListener l) {
        String digits = phone == null ? "" : phone.replaceAll("[^0-9]", "");
        List<ContractInfo> result = new ArrayList<ContractInfo>();
        for (ContractInfo info : contacts()) {
            if (!digits.isEmpty() && info.getMobile().startsWith(digits) && (max <= 0 || result.size() < max)) {
                result.add(info);
            }
        }
        if (l != null) {
            l.onFixPhoneList(phone, result);
        }
    }
}
