/* Stand-in for Tencent YSDK: see YSDKApi. */
package com.tencent.ysdk.module.pay;

import com.tencent.ysdk.framework.common.BaseRet;

public class PayRet extends BaseRet {
    /** 0 when paid. */
    public int payState;
}
