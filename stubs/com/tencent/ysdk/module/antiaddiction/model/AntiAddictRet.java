/*
 * Stand-in for YSDK, the login and anti-addiction service, which is not part of this project.
 */
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
    public int type;
    public int modal;
    public String title;
    public String content;
    public String url;

    @Override
    public String toString() {
        return "AntiAddictRet{type=" + type + ", modal=" + modal + ", title=" + title
                + ", content=" + content + ", url=" + url + "}";
    }
}
