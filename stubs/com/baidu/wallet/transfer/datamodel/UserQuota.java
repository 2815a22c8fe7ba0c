// Stand-in for the wallet SDK's transfer config part (UserQuota); the screens only carry it along.
package com.baidu.wallet.transfer.datamodel;

import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

public class UserQuota implements NoProguard, Serializable {
}
