/* Stand-in for Tencent YSDK: see YSDKApi. */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;

public class UserRelationRet extends BaseRet {
}
