/* Stand-in for Tencent YSDK: see YSDKApi. */
package com.tencent.ysdk.module.antiaddiction.model;

import com.tencent.ysdk.framework.common.BaseRet;

public class AntiAddictRet extends BaseRet {
}
