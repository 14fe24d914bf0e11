/*
 * Date helpers of the recruitment application.
 */
package kd.tsc.tsrbd.common.utils;

import java.util.Date;

public class DateUtils {

    private DateUtils() {
    }

    /**
     * 当前日期时间
     */
    public static Date nowDateTime() {
        return new Date();
    }
}
