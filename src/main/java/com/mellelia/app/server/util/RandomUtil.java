/*
 * Builds short numeric codes from one shared SecureRandom by drawing digits out of a pool of "0"
 * to "9" and appending them to a String.
 */
package com.mellelia.app.server.util;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class RandomUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 随机生成六位数的验证码
     */
    public static String getSixVerificationCode() {
        List<String> list = new ArrayList<String>();
        String randomStr = "";
        // The pool is filled with the digit strings for i from 0 while i < 10.
        for(int i = 0;i < 10;i++){
            list.add("" + i);
        }
        for(int i = 0;i < 6;i++){
            // Each digit is drawn independently with replacement, so repeats and leading zeros can
            // occur and the result always has exactly six characters, for example "007305".
            int mathInt = RANDOM.nextInt(list.size());
            randomStr += list.get(mathInt);
        }
        return randomStr;
    }

    /**
     * 随机生成四位数的验码
     */
    public static String getFourNameCode() {

        List<String> list = new ArrayList<String>();
        String randomStr = "";
        for(int i = 0;i < 10;i++){
            list.add("" + i);
        }
        for(int i = 0;i < 4;i++){
            int mathInt = RANDOM.nextInt(list.size());
            randomStr += list.get(mathInt);
        }
        return randomStr;
    }
}
