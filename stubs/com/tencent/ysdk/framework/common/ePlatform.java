/*
 * Stand-in for YSDK, the login and anti-addiction service, which is not part of this project.
 */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    QQ, WX
}
