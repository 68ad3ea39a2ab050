/*
 * Account attribute decoded from stored codes. The constructor discards its argument, so only
 * fromCode links codes to constants, and it throws RuntimeException for anything outside 0 to 2.
 */
package com.obrorio.account;

/**
 * 用户属性
 */
public enum UserAttr
{
    EX_END(1),      //试用期结束
    NORMAL(0),      //正常
    UNSUBSCRIBE(2);      //退订

    UserAttr(int code)
    {
    }

    public static UserAttr fromCode(int code)
    {
        switch (code) {
            case 0:
                return NORMAL;
            case 1:
                return EX_END;
            case 2:
                return UNSUBSCRIBE;
            default:
                throw new RuntimeException("非法属性值:" + code);
        }
    }
}
