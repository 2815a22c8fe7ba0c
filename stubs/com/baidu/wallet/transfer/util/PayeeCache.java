// Stand-in for the wallet SDK's recent-payee cache (PayeeCache): payee lists per history type, kept in a private file.
package com.baidu.wallet.transfer.util;

import android.content.Context;

import com.baidu.wallet.transfer.datamodel.Payee;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class PayeeCache {
    private final Context context;

    private PayeeCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PayeeCache getInstance(Context context) {
        return new PayeeCache(context);
    }

    private File file(int type) {
        return new File(context.getFilesDir(), "wallet_transfer_payees_" + type);
    }

    /** The cached payees of this history type, or null. */
    public Payee[] getPayees(int type) {
        File f = file(type);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return (Payee[]) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public void savePayees(Payee[] payees, int type) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(type)))) {
            out.writeObject(payees);
        } catch (Exception e) {
            file(type).delete();
        }
    }

    public void clearPayees(int type) {
        file(type).delete();
    }
}
