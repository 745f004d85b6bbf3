package app.util;

import java.util.Date;

public abstract class DateUtil {
    /**
     * 两个时间之间相差(小时数)
     *
     * @param start 开始时间
     * @param end   结束时间
     * @return int
     */
    public static int hoursBetween(Date start, Date end) {
        return (int) ((end.getTime() - start.getTime()) / (60 * 60 * 1000));
    }
}
