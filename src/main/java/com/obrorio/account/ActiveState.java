/*
 * Maps stored integer codes to account-opening states. getCode gives the stored value and fromCode
 * reverses it, returning NO for any code it does not recognise.
 */
package com.obrorio.account;

/**
 * 开户状态
 */
public enum ActiveState
{
    NO(0),                //未开通
    ONEKEY(1),            //已一键开户
    DYNAMIC(3),            //动态开户
    FAILURE(-1),        //失败
    INVALID(2),            //无效
    CONFLICTS(3),        //冲突
    PASS(13);             //已通过

    ActiveState(int code)
    {
        this.code = code;
    }

    int code;

    public final int getCode()
    {
        return code;
    }

    public static ActiveState fromCode(int code)
    {
        switch (code) {
            case 0:
                return NO;
            case 1:
                return ONEKEY;
            case -1:
                return FAILURE;
            case 2:
                return INVALID;
            case 3:
                // DYNAMIC and CONFLICTS share code 3, and this case returns DYNAMIC, so fromCode
                // never yields CONFLICTS.
                return DYNAMIC;
            case 13:
                return PASS;
        }
        return NO;
    }
}
