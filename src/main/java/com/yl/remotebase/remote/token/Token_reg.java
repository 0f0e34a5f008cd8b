/*
 * Builds a 32-character token from a password. Three random characters, a fixed marker and the
 * password's last ten characters are hashed with MD5. Pieces of that hash and the three random
 * characters are then interleaved between thirteen more random characters.
 */
package com.yl.remotebase.remote.token;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;

public class Token_reg {

    public static String getTokens(String tpassword) {
        String randomString = getRandomString(3);
        // tpassword must have at least ten characters, or substring throws.
        String tempPass = randomString + "pwd" + tpassword.substring(tpassword.length() - 10);
        String MD5 = getMD5String(tempPass).substring(8, 24);
        String reTs = getRandomString(13);
        // The piece lengths 7+3+1+4+1+3+1+1+1+4+6 sum to 32. The characters taken from tempPass
        // are the three random ones at its start.
        String s = reTs.substring(0, 7) + MD5.substring(6, 9) + tempPass.charAt(2) + MD5.substring(1, 5) + MD5.charAt(0) + MD5.substring(13) + tempPass.charAt(1) + MD5.charAt(5) + tempPass.charAt(0) + MD5.substring(9, 13) + reTs.substring(7, 13);
        return s;
    }

    public static String getRandomString(int tlength) {
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        int length = base.length();
        // Each character is drawn uniformly from the 62 in base.
        SecureRandom random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < tlength; i++) {
            int number = random.nextInt(length);
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    public static String getMD5String(String messae) {
        try {
            // 创建具有指定算法名称的信息摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 使用指定的字节数组对摘要进行最后更新，然后完成摘要计算
            byte[] b = md.digest(messae.getBytes());
            // 将得到的字节数组变成字符串返回
            BigInteger tokeString = new BigInteger(1, b);
            // The hex text has no leading zeros, so it can be shorter than 32 characters.
            String mtFxPasser = tokeString.toString(16);
            return mtFxPasser;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returned only when computing the digest throws.
        return null;
    }


}
