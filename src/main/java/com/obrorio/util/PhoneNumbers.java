/*
 * Checks phone numbers against regular expressions and pulls a six-character digit code out of
 * free text. The patterns are compiled once in the static block.
 */
package com.obrorio.util;

import android.support.v4.app.b_2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PhoneNumbers {

    private static Pattern mobilePattern = null;
    private static Pattern numberPattern = null;
    static {
        try {
            mobilePattern = Pattern
                    .compile("^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9])|(14[0-9]))\\d{8}$");
            Pattern
                    .compile("[0-9]{3,10}");
            Pattern.compile("[\u4e00-\u9fa5a-zA-Z0-9]");
            Pattern.compile("[0-9]");
            numberPattern = Pattern.compile("[0-9\\.]+");
        } catch (Exception e) {
        }
    }

    public static boolean isChinaMobile(String phone) {
        // Matches an optional leading 0, one of the listed prefixes, then eight digits, tested
        // against b_2.w(phone).
        phone = b_2.w(phone);
        return phone
                .matches("^0{0,1}(13[4-9]|147|15[0-2]|15[7-9]|178|18[23478])[0-9]{8}$");
    }

    public static boolean isMobileNumber(String phone) {
        // A null phone throws at once; otherwise any 11 digits starting with 13, 14, 15, 17 or 18
        // match.
        if (phone == null) {
            throw new NullPointerException("phone == null");
        }
        return mobilePattern.matcher(phone).matches();
    }

    public static String extractSixDigitNumber(String data) {
        Pattern pattern = numberPattern;
        Matcher matcher = pattern.matcher(data);
        String result = "";
        // Runs of digits and dots are scanned in order, and the last run exactly six characters
        // long wins: "code 123456 ref 7890" gives 123456, and text with no such run gives an empty
        // result.
        while (matcher.find()) {
            
            String temp = matcher.group();
            if(6 == temp.length()){
                System.out.print(matcher.group());
                
                result = matcher.group();
            }
        }
        return result;
    }

}
