// Stand-in for the wallet SDK's user and merchant data (UserData).
package com.baidu.wallet.base.datamodel;

import android.text.TextUtils;

import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

public class UserData implements NoProguard, Serializable {
    public static class UserModel implements NoProguard, Serializable {
        public String display_name;
        public String mobile;
        /** "1" when the user has a payment password. */
        public String has_mobile_pwd;

        public boolean hasMobilePwd() {
            return "1".equals(has_mobile_pwd);
        }

        /** The server encrypts the mobile; it is not decoded. */
        public void decrypt() {
        }
    }

    public static class SP implements NoProguard, Serializable {
        public String sp_no;
        public String serial_num;
        public String sp_name;

        public boolean isValid() {
            return !TextUtils.isEmpty(sp_no);
        }
    }
}
