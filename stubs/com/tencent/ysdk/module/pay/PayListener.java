/* Stand-in for Tencent YSDK: see YSDKApi. */
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
