/*
 * Stand-in for YSDK, the login and anti-addiction service, which is not part of this project.
 */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.ePlatform;

public class UserLoginRet {
    public int flag;
    public ePlatform platform;
    public int loginType;

    public int getLoginType() {
        return loginType;
    }

    @Override
    public String toString() {
        return "UserLoginRet{flag=" + flag + ", platform=" + platform + ", loginType=" + loginType + "}";
    }
}
