/*
 * Scrambles strings reversibly over the 62 characters of ZIMU. encrypt and getPlainText hide a
 * short ID inside a 64-character block padded with random digits. Scrambling swaps the halves of
 * the text with half_swap and then substitutes each character by its position with convert. Both
 * steps undo themselves, so dectypt applies them in reverse order.
 */
package com.jalneren.dfcapp.util;

import java.util.Random;
import java.util.regex.Pattern;

/**
 * 字符串加密/解密
 *
 */
public class CryptoUtil {
    // 加密字符集：数字和大小写字母
    public static final String ZIMU = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    public static void main(String[] args) {
        System.out.println(encrypt("dfc"));
    }

    /**
     * 加密
     *
     * @param src
     * @return
     */
    public static String crtyto(String src) {
        return convert(half_swap(src));
    }

    /**
     * 解密
     *
     * @param secSrc
     * @return
     */
    public static String dectypt(String secSrc) {
        return half_swap(convert(secSrc));
    }


    /**
     * Swaps the first and second halves and leaves an odd middle character in place; for example
     * "abcde" becomes "decab", and applying it again restores the input.
     */
    public static String half_swap(String src) {
        char[] srcarr = src.toCharArray();
        int half_length1 = srcarr.length / 2 - 1;
        int half_length2 = srcarr.length / 2 + srcarr.length % 2;
        for (int i = 0; i <= half_length1; i++) {
            char c;
            c = srcarr[i];
            srcarr[i] = srcarr[half_length2 + i];
            srcarr[half_length2 + i] = c;
        }

        src = new String(srcarr);
        return src;

    }

    public static String convert(String src) {
        char[] srcarr = src.toCharArray();
        String rev = "";
        int wlen = ZIMU.length();
        for (int i = 0; i < srcarr.length; i++) {
            // Maps index k at position i to (61 - k - i) mod 62, which is its own inverse; for
            // example '0' at position 0 becomes 'z'.
            int n = wlen - ZIMU.indexOf(srcarr[i]) - (i % wlen) - 1;
            if (n < 0) {
                n += wlen;
            }
            rev += ZIMU.charAt(n);
        }

        return rev;
    }


    public static String getPlainText(String encodestr) {
        //完整密文串有效性校验
        if (encodestr == null || encodestr.length() != 64) {
            return "";
        }
        //解密
        String newstr = dectypt(encodestr);
        //取原始字符串起始位置和长度
        int beginpos = Integer.parseInt(newstr.substring(0, 2));
        int strlength = Integer.parseInt(newstr.substring(2, 4));
        String phonenum = newstr.substring(beginpos + 4, beginpos + strlength + 4);
        return phonenum;
    }


    /**
     * 加密
     *
     * @param deviceID
     * @return
     */
    public static String encrypt(String deviceID) {
        //判非空，去非法字符,长度60
        if (deviceID == null) {
            deviceID = "";
        } else if (deviceID.length() <= 60) {
            String testreg = "[^a-zA-Z\\d]";//非法字符
            Pattern matchsip = Pattern.compile(testreg);
            deviceID = matchsip.matcher(deviceID).replaceAll("");

            String temp = "";
            Random rand = new Random();
            int start = deviceID.length() < 60 ? rand.nextInt(60 - deviceID.length()) : 0;
            for (int i = 0; i < 60; i++) {
                temp += rand.nextInt(10);
            }
            // The filtered ID overwrites 60 random digits starting at a random offset, which keeps
            // the body at 60 characters.
            String result = temp.substring(0, start) + deviceID + temp.substring(deviceID.length() + start, temp.length());
            //组串

            String temp1 = "";
            String temp2 = "";
            if (start < 10) temp1 = "0" + start; else temp1 =start+"";
            if (deviceID.length() < 10) temp2 = "0" + deviceID.length(); else temp2 = deviceID.length()+"";

            // The two-digit offset and length plus the 60-character body make the 64 characters
            // getPlainText requires; for example "dfc" at offset 7 starts with "0703".
            deviceID = temp1 +temp2 + result;
            //加密
            deviceID = crtyto(deviceID);
        }
        return deviceID;
    }
}
