/*
 * Builds a random alphanumeric string of the requested length. A length of zero or less gives "".
 */
package app.util;

import java.util.Random;

public abstract class RandomUtil {
    /**
     * 生产随机字符串
     */
    public static String randomString(int length) {
        StringBuffer randomStringBuffer = new StringBuffer();
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            // Each character has a 1-in-2 chance of being a letter or a digit. A letter is 65
            // ('A') or 97 ('a') plus 0..25, so upper and lower case are equally likely.
            if (random.nextInt(2) % 2 == 0) {
                randomStringBuffer.append((char) ((random.nextInt(2) % 2 == 0 ? 65 : 97) + random.nextInt(26)));
            } else {
                randomStringBuffer.append(String.valueOf(random.nextInt(10)));
            }
        }
        return randomStringBuffer.toString();
    }
}
