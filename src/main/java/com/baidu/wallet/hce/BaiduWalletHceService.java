/*
 * Answers contactless reader commands as an Android host card emulation service. Each command is
 * length-checked, or joined to a held-back fragment when it arrives split, then handed to a
 * payment transaction kept in static state. The first command picks a card, requires its state to
 * be READY and opens a transaction that later commands reuse. Failures are sent to the service
 * manager as numeric codes. onDeactivated clears the transaction and the card, so the next contact
 * starts over.
 */
package com.baidu.wallet.hce;

import android.annotation.TargetApi;
import android.nfc.cardemulation.HostApduService;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.hce.manager.HceCardManager;
import com.baidu.wallet.hce.datamodel.QueryAndOpenResponse;
import com.gieseckedevrient.android.hceclient.d;
import com.gieseckedevrient.android.hceclient.g;
import com.gieseckedevrient.android.hceclient.h;

import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class BaiduWalletHceService extends HostApduService {
    public final int ERROR_NOT_INITIALIZED = 0;
    public final int ERROR_NO_CARD = 1;
    public final int ERROR_NO_TRANSACTION = 2;

    public final int ERROR_NO_TOKEN = 3;
    public final int ERROR_CARD_INACTIVATED = 4;
    public final int ERROR_RUNTIME_EXCEPTION = 5;

    /**
     * These are static so that the static clear methods can reset them. A transaction persists
     * across commands until it is cleared.
     */
    public static h currentTransaction = null;
    public static g paymentCardToUse = null;

    /**
     * 指令分两段到达时暂存的前半段
     */
    private byte[] pendingApdu = null;

    /**
     * Fetched from the manager on first use and kept for the life of this service instance once it
     * is non-null.
     */
    private d cpsClient = null;

    public BaiduWalletHceService() {
        LogUtil.i("BaiduWalletHceService", "BaiduWalletHceService is created");
    }

    /**
     * Accepts a command when the byte at index 4 plus five header bytes, optionally plus one
     * trailing byte, equals the array length. For example, 0x0A there accepts 15 or 16 bytes.
     * Masking with 0xFF reads the byte as 0 to 255 instead of a negative number.
     */
    private boolean isValidApdu(byte[] apdu) {
        return apdu != null && apdu.length >= 5
                && (apdu.length == (apdu[4] & 0xFF) + 5 || apdu.length == (apdu[4] & 0xFF) + 6);
    }

    private byte[] processPayment(byte[] apdu) {
        byte[] ret = null;
        // Returns null with no status report when the manager's a(3) yields -1.
        if (HceServiceManager.a(getApplicationContext()).a(3) == -1) {
            return null;
        }

        if (cpsClient == null) {
            cpsClient = HceServiceManager.a(this).b();
        }

        // A null client, or a false result from its a(), reports ERROR_NOT_INITIALIZED and returns
        // null.
        if (cpsClient == null || !cpsClient.a()) {
            LogUtil.i("BaiduWalletHceService", "cpsClient is uninitialized");

            reportStatus(ERROR_NOT_INITIALIZED);
            return ret;
        }

        g localCard = null;
        // Card choice and transaction setup run only while no transaction is open. Later commands
        // go straight to the existing transaction.
        if (currentTransaction == null) {
            if (paymentCardToUse == null) {
                paymentCardToUse = cpsClient.e();
                if (paymentCardToUse == null) {
                    // Fallback: the first entry of c() is passed to a(...) and e() is read again;
                    // if that is still null, the entry itself is used. An empty list leaves the
                    // card null.
                    List<? extends g> localTokens = cpsClient.c();
                    int size = localTokens.size();
                    if (size > 0) {
                        LogUtil.i("BaiduWalletHceService",
                                "no default card, use index of 0 instead");

                        cpsClient.a(localTokens.get(0));

                        paymentCardToUse = cpsClient.e();
                        if (paymentCardToUse == null) {
                            paymentCardToUse = localTokens.get(0);
                        }
                    }
                }
            }
            localCard = paymentCardToUse;
            if (localCard == null) {
                LogUtil.i("BaiduWalletHceService", "no card can use to pay");

                reportStatus(ERROR_NO_CARD);
                return ret;
            }

            try {
                // Any state other than READY reports ERROR_CARD_INACTIVATED and opens no
                // transaction.
                g.a_2 localCardState = localCard.a();
                if (localCardState != g.a_2.READY) {
                    LogUtil.i("BaiduWalletHceService", "card inactived");

                    reportStatus(ERROR_CARD_INACTIVATED);
                    return ret;
                }
                currentTransaction = localCard
                        .a(g.b_2.CONTACTLESS_PAYMENT);
            } catch (Throwable e) {
                LogUtil.i("BaiduWalletHceService",
                        "catch Throwable:" + e.getStackTrace());
                reportStatus(ERROR_RUNTIME_EXCEPTION);

                return ret;
            }
        }
        if (currentTransaction != null) {
            // clearPayState locks the same object, so a reset cannot interleave with processing a
            // command.
            synchronized (currentTransaction) {
                ret = currentTransaction.a(apdu);
                notifyAmount(apdu);
            }
        } else {
            LogUtil.i("BaiduWalletHceService", "currentTransaction is null");

            reportStatus(ERROR_NO_TRANSACTION);
        }

        return ret;
    }

    /**
     * Acts only on commands whose first two bytes are 0x80 and 0xA8 and which are at least 17
     * bytes long. The six bytes at indexes 11 to 16 are turned into a string by ApduUtils.a,
     * passed through StringUtils.fen2Yuan and sent to the manager's c(...).
     */
    private void notifyAmount(byte[] apdu) {
        if (apdu != null && apdu.length >= 2) {
            Byte[] byteApduType = new Byte[apdu.length];
            for (int i = 0; i < apdu.length; i++) {
                byteApduType[i] = Byte.valueOf(apdu[i]);
            }
            if (byteApduType[0].equals(new Byte((byte) 0x80))
                    && byteApduType[1].compareTo(new Byte((byte) 0xA8)) == 0
                    && apdu.length >= 11 + 6) {
                byte[] amountByte = new byte[6];
                System.arraycopy(apdu, 11, amountByte, 0, 6);
                String transAmountInString = ApduUtils.a(amountByte);
                transAmountInString = StringUtils
                        .fen2Yuan(transAmountInString);
                HceServiceManager.a(BaiduWalletHceService.this)
                        .c(transAmountInString);
            }
        }
    }

    /**
     * ERROR_NO_CARD sends the stored acquirer card number, or code 9 when there is none.
     * ERROR_CARD_INACTIVATED sends the card number, or an empty string when no response is stored.
     * ERROR_NO_TOKEN sends 11, and every other error sends 10.
     */
    private void reportStatus(int errorId) {
        String cardno = "";

        if (errorId == ERROR_NO_CARD) {
            QueryAndOpenResponse qaor = HceCardManager.a().c();
            if (qaor == null || TextUtils.isEmpty(qaor.acquirer_card_no)) {
                HceServiceManager.a(this).a(9);
                return;
            }
            cardno = qaor.acquirer_card_no;
            HceServiceManager.a(this).a(cardno);
        } else if (errorId== ERROR_CARD_INACTIVATED) {
            QueryAndOpenResponse qaor = HceCardManager.a().c();
            if (qaor != null) {
                cardno = qaor.acquirer_card_no;
                HceServiceManager.a(this).a(cardno);
            } else {
                HceServiceManager.a(this).a(cardno);
            }
        }else if (errorId== ERROR_NO_TOKEN) {
            HceServiceManager.a(getApplicationContext()).a(11);
        } else{
            HceServiceManager.a(getApplicationContext()).a(10);
        }
    }

    public static void clearPayState() {
        if (currentTransaction != null) {
            synchronized (currentTransaction) {
                // Only a transaction in state STARTED receives APPLICATION_ABORT, but the field is
                // cleared in any state.
                if (currentTransaction.a() == h.b_2.STARTED) {
                    currentTransaction
                            .a(h.a_2.APPLICATION_ABORT);
                    LogUtil.i("BaiduWalletHceService", "abortPaymentTransaction");
                }
                currentTransaction = null;
                LogUtil.i("BaiduWalletHceService", "clearPayState");
            }
        }
    }

    public static void clearPaymentCard() {
        paymentCardToUse = null;
        LogUtil.i("BaiduWalletHceService", "clearPaymentCard");
    }

    @Override
    public void onDeactivated(int reason) {
        clearPayState();
        clearPaymentCard();
        // Because both fields are cleared, the next contact re-runs card selection.
        HceServiceManager.a(this).a(12);
    }

    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        LogUtil.i("BaiduWalletHceService",
                "commandApdu = " + ApduUtils.a(commandApdu));
        // Starts as an empty array, so a held first fragment gets an empty reply. processPayment
        // may replace it with null.
        byte[] ret = new byte[]{};
        if (isValidApdu(commandApdu)) {
            ret = processPayment(commandApdu);
        } else {
            // A command that fails the length check is held. The next failing command is joined to
            // it and processed only if the joined bytes pass the check, and the held part is then
            // dropped either way. A valid command arriving in between leaves the held part in
            // place.
            if (pendingApdu == null) {
                pendingApdu = commandApdu;
            } else {
                byte[] mergeApdu = ApduUtils.a(
                        pendingApdu, commandApdu);
                if (isValidApdu(mergeApdu)) {
                    ret = processPayment(mergeApdu);
                }
                pendingApdu = null;
            }
        }
        if (ret != null)
            LogUtil.i("BaiduWalletHceService",
                    "ret = " + ApduUtils.a(ret));
        return ret;
    }
}
