/*
 * Checks the format of 18-character ID card numbers, e-mail addresses and mobile numbers. The ID
 * card checks nest: the sex overload checks the 17th character, then calls the birthday overload,
 * which calls the checksum overload. The message from the first check that fails is returned. Each
 * isValid method returns true exactly when its getIDCardErrorMsg returns null.
 */
package com.mitavio.util;

import java.util.Date;
import java.util.regex.Pattern;

public final class Validator {
    
    /**加权因子表*/
    private static int[] iW = {7,9,10,5,8,4,2,1,6,3,7,9,10,5,8,4,2,1};

    /**加权因子校验码表*/
    private static char[] sJYM = {'1','0','x','9','8','7','6','5','4','3','2'};

    private Validator() {
        super();
    }
    
    /**
     * 验证字符串是否未真实身份证
     *
     * @param idCard 身份证号码字符串
     * @return 错误信息，无误时为null
     */
    public static String getIDCardErrorMsg(String idCard) { 
        String errMsg = null;
        
        if (idCard != null && idCard.length() == 18) {
            
            int iSum = 0;        // 加权数
            char cCheck;         // 校验码

            //对前17为加权之和
            for (int i=0; i<17; i++) { 
                char iC = idCard.charAt(i);  // 获取当前字符
                /**将字符转换为数字*/
                int iVal = iC - 48;          
                iSum = iSum + iW[i] * iVal;        
            } 
            
            // The remainder, 0..10, indexes sJYM. For example, a weighted sum of 100 gives 100 %
            // 11 = 1, so the last character must be '0'.
            int iJYM = iSum%11;     // 计算校验码
            
            // Lowercased so that an upper-case 'X' matches the 'x' entry of sJYM.
            cCheck = Character.toLowerCase(idCard.charAt(17));
            // A negative remainder comes from characters below '0' making the sum negative. It
            // would be an invalid array index, so it is reported as a wrong last character.
            if(iJYM < 0 || cCheck != sJYM[iJYM]) {
                errMsg = "身份证号最后一位有误";
            }
        } else {
            errMsg = "身份证号位数错误";
        }

        return errMsg;
    }
    
    /**
     * 验证字符串是否未真实身份证
     *
     * @param idCard 身份证号码字符串
     * @return 验证结果
     */
    public static boolean isValidIDCard(String idCard) {
        return getIDCardErrorMsg(idCard) == null;
    }
    
    /**
     * 验证身份证号码是否符合给定日期
     *
     * @param idCard 身份证号码字符串
     * @param birthday 要验证的生日
     * @return 验证结果
     */
    public static String getIDCardErrorMsg(String idCard, Date birthday) {
        String errMsg = null;
        // idCard must not be null here, unlike the single-argument overload.
        String birthdayStr = NazcaFormater.getMilitaryDateString(birthday);
        
        if (idCard.length() == 18) {
            // The birthday string may appear anywhere from index 6 onward.
            if (idCard.indexOf(birthdayStr, 6) < 0) {
                errMsg = "身份证号和出生日期不匹配";
            } else {
                errMsg = getIDCardErrorMsg(idCard);
            }
            
        } else {
            errMsg = "身份证号位数错误";
        }
        return errMsg;
    }
    
    /**
     * 验证身份证号码是否符合给定日期
     *
     * @param idCard 身份证号码字符串
     * @param birthday 要验证的生日
     * @return 验证结果
     */
    public static boolean isValidIDCard(String idCard, Date birthday) {
        return getIDCardErrorMsg(idCard, birthday) == null;
    }
    
    /**
     * 验证身份证号码是否符合性别
     *
     * @param idCard   身份证号码字符串
     * @param isMale   要验证性别
     * @return 验证结果
     */
    public static String getIDCardErrorMsg(String idCard, Date birthday, boolean isMale) {
        String errMsg = null;
        if (idCard.length() == 18) {
            boolean realMale = true;
            // Index 16 is the 17th character: an odd digit means male, an even digit female.
            char c17 = idCard.charAt(16);
            if (c17>='0' && c17<='9') {
                realMale = (c17 - 48) % 2 == 1;
                if (isMale ^ realMale) {
                    errMsg = "身份证号与性别不匹配";
                } else {
                    errMsg = getIDCardErrorMsg(idCard, birthday);
                }
            } else {
                // A non-digit in that position is also reported as a sex mismatch.
                errMsg = "身份证号与性别不匹配";
            }
        } else {
            errMsg = "身份证号位数错误";
        }

        return errMsg;
    }
    
    /**
     * 验证身份证号码是否符合性别
     *
     * @param idCard 身份证号码字符串
     * @param isMale 要验证性别
     * @return 验证结果
     */
    public static boolean isValidIDCard(String idCard, Date birthday, boolean isMale) {
        return getIDCardErrorMsg(idCard, birthday, isMale) == null;
    }
    
    /**
     * 验证E-mail地址格式.
     */
    public static boolean isValidEmail(String email) {
        if (email != null) {
            // Requires word characters before '@', optionally joined by -, +, . or '. After '@'
            // comes a domain with at least one dot before its last part.
            return Pattern.matches("\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*", email);
        }
        return false;
    }

    /**
     * 验证手机号码格式，可带+86或86前缀.
     */
    public static boolean isValidMobile(String mobile) {
        if (mobile != null) {
            // Eleven characters must be '1' plus ten digits. Any other length must be 86,
            // optionally preceded by '+', then the same eleven digits, that is, 13 or 14
            // characters.
            if (mobile.length() == 11) {
                return Pattern.matches("1\\d{10}", mobile);
            } else {
                return Pattern.matches("(\\+)?861\\d{10}", mobile);
            }
        }
        return false;
    }
    
    /**
     * 验证11位手机号码格式.
     */
    public static boolean isValidElevenMobile(String mobile) {
        if (mobile != null) {
            // No country prefix is accepted here.
            return Pattern.matches("1\\d{10}", mobile);
        }
        return false;
    }
    
}
