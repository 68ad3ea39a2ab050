/*
 * User type decoded from stored codes by fromCode, which throws RuntimeException outside 0 to 3.
 * Case 3 still matches after default, and the constructor ignores its code.
 */
package com.obrorio.account;

/**
 * 用户类型：订购、试用
 */
public enum UserType
{
    ORDERED(1),
    NORMAL(0),
    EX(2),
    PREPARED_ORDER(3);

    UserType(int code)
    {
    }

    public static UserType fromCode(int code)
    {
        switch (code) {
            case 0:
                return NORMAL;
            case 1:
                return ORDERED;
            case 2:
                return EX;
            default:
                throw new RuntimeException("非法类型值:" + code);
            case 3:
                return PREPARED_ORDER;

        }
    }
}
