/*
 * Stand-in for Tencent YSDK, a sign-in and billing service that no registry serves. It signs in
 * one stand-in account a platform and answers every recharge unpaid; it reaches no Tencent server.
 */
package com.tencent.ysdk.api;

import android.content.Intent;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import java.util.UUID;

public final class YSDKApi {
    /** Whether a recharge is paid; false unless a test sets it. */
    public static volatile boolean paid;

    private static UserListener userListener;
    /** The platform signed in during this run, null while nobody is. */
    private static ePlatform signedIn;

    private YSDKApi() {
    }

    public static void init(boolean debug) {
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Signs in at once and calls the listener synchronously in this stub, whereas YSDK first opens
     * the platform's own sign-in and reports later.
     */
    public static void login(ePlatform platform) {
        signedIn = platform;
        UserLoginRet ret = new UserLoginRet();
        ret.platform = platform.val();
        ret.open_id = "openid-" + platform.name();
        ret.accessToken = "access-" + UUID.randomUUID();
        ret.payToken = "pay-" + UUID.randomUUID();
        ret.pf = "pf-" + platform.name();
        ret.pf_key = "pfkey-" + UUID.randomUUID();
        userListener.OnLoginNotify(ret);
    }

    public static void autoLogin() {
        if (signedIn != null) {
            login(signedIn);
            return;
        }
        UserLoginRet ret = new UserLoginRet();
        ret.ret = 1;
        ret.flag = 3100;
        ret.msg = "login expired";
        userListener.OnLoginNotify(ret);
    }

    public static void logout() {
        signedIn = null;
    }

    public static boolean isVisitorState() {
        return signedIn == null;
    }

    /**
     * All arguments are ignored in this stub, and the result comes from paid alone, whereas YSDK
     * opens its payment screen.
     */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
                                String ysdkExt, PayListener listener) {
        PayRet ret = new PayRet();
        ret.payState = paid ? 0 : 1;
        listener.OnPayNotify(ret);
    }
}
