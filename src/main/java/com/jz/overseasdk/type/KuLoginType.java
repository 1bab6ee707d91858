/*
 * Integer codes for each login method. The fields are static but not final, so any code can
 * reassign them, and no constant has the value 5 or 10.
 */
package com.jz.overseasdk.type;

public class KuLoginType {

    public static int LOGIN_KU_UNKNOWN = -1;
    public static int LOGIN_KU_GUEST = 1;
    public static int LOGIN_KU_SDK = 2;
    public static int LOGIN_KU_FACEBOOK = 3;
    public static int LOGIN_KU_GOOGLE = 4;
    public static int LOGIN_KU_LINE = 6;
    public static int LOGIN_KU_TOKEN = 7;
    public static int LOGIN_KU_TWITTER = 8;
    public static int LOGIN_KU_HUAWEI = 9;
    public static int LOGIN_KU_VK = 11;
    public static int LOGIN_KU_USER = -2;
}
