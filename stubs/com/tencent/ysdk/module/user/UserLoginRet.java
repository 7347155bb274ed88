/* Stand-in for Tencent YSDK: see YSDKApi. */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;

public class UserLoginRet extends BaseRet {
    public int platform;
    public String open_id = "";
    public String accessToken = "";
    public String payToken = "";
    public String pf = "";
    public String pf_key = "";
}
