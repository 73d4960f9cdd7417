/*
 * Shared compile-time constants, implicitly public static final, grouping social app package
 * names, string result codes, account-type and login-mode ids, server endpoint paths, payment
 * paths and names, and int request codes.
 */
package com.m2.motusdk;

public interface M2Constants {

    String PN_FACEBOOK = "com.facebook.katana";
    String PN_TWITTER = "com.twitter.android";
    String PN_INSTAGRAM = "com.instagram.android";

    /**
     * Result codes are strings, so compare them with equals; the bind codes reuse "0" and "-1", so
     * a value alone doesn't show which operation produced it.
     */
    String LOGIN_SUCCESS = "0";
    String LOGIN_CANCEL = "1";
    String LOGIN_FAIL = "-1";

    String Bind_SUCCESS = "0";
    String Bind_FAIL = "-1";

    /**
     * 0 游客,1 motu账户,2 wechat ,3 qq ,5 google,8 m2账号,12 facebook
     */
    interface ACCOUNT_TYPE {

        /**
         * Ids are not contiguous: 4, 6, 7 and 9 to 11 have no constant here.
         */
        int GUEST = 0;
        int MOTU = 1;
        int WECHAT = 2;
        int QQ = 3;
        int GOOGLE = 5;
        int M2SDK = 8;
        int FB = 12;
    }

    /**
     * Every endpoint path starts with a slash.
     */
    String NEW_LOGIN = "/newlogin";
    String REGISTER = "/register";
    String BIND_PHONE = "/bindphone";
    String LOGIN = "/login";
    String CHANGE_PWD = "/changepwd";
    String GET_GAME_CONFIG = "/getgameconfig";

    String GET_CODE = "/getcode";
    String CHECK_BIND = "/checkbindphone";

    String BIND_ACCOUNT = "/bindaccount";
    String UNBIND_PHONE = "/unbindphone";
    String GET_BIND_INFO = "/getbindinfo";
    String NEW_BIND = "/newbind";

    /**
     * Shares the value 1 with LOGIN_ACCOUNT below.
     */
    int GET_CODE_PHONE_LOGIN = 1;

    int LOGIN_ACCOUNT = 1;//账号密码登录
    int LOGIN_PHONE = 2;//手机号验证码登录
    int LOGIN_GUEST = 3;//游客登录
    int LOGIN_THIRD = 4;//第三方登录

    /**
     * These names shadow the outer WX_PAY and ALI_PAY; outside this interface, the paths need the
     * URL_PATH qualifier.
     */
    interface URL_PATH {
        String WX_PAY = "/wxpay/pay";
        String ALI_PAY = "/alipay/pay";

        String GP_PAY = "/google/pay";

    }

    String WX_PAY = "wxpay";
    String ALI_PAY = "alipay";

    /**
     * All five request codes are distinct.
     */
    int REQUEST_REGISTER = 0x404;
    int REQUEST_LOGIN = 0x405;
    int REQUEST_SHARE = 0x406;
    int REQUEST_CHOOSE_PAY_WAY = 0x6A6;
    int REQUEST_M2_PERMISSIONS = 0x6A5;

}
