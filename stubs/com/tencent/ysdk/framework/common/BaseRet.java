/* Stand-in for Tencent YSDK: see YSDKApi. */
package com.tencent.ysdk.framework.common;

/** The result fields that every notification carries. */
public class BaseRet {
    public int ret;
    public int flag;
    public String msg = "";
    public int errorCode;
}
