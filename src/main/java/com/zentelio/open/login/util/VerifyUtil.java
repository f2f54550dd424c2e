/*
 * Checks an 18-character ID card number, first by its pattern and then by its check character.
 */
package com.zentelio.open.login.util;

public class VerifyUtil {

    /**
     * 18 位身份证号：前 17 位数字，末位为按 GB 11643 加权（2^(17-i) mod 11）算出的校验码
     */
    public static boolean isValidIdCard(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The weight for position i is 2^(17-i) mod 11; for i = 0 that is 131072 mod 11 = 7.
            sum += (idCard.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
    }
}
