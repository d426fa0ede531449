/*
 * Schedules the daily configuration collection on a single scheduler thread. After startup it
 * waits until the next 05:00 local time, or for the minutes given by the
 * necollect.first.delay.minutes system property, and then runs every 24 hours.
 */
package com.huawei.nce.roledetect.necollect.business.necollectservice;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ScheduledCfgCollectTaskManager {

    private static final long HOURS_PER_DAY = 24L;
    private static final long MINUTES_PER_HOUR = 60L;
    private static final int START_TIME_HOUR = 5;
    private static final int START_TIME_MINUTE = 0;

    /**
     * With one thread and fixed-rate scheduling, a run that overruns delays the next run instead
     * of overlapping it.
     */
    private final ScheduledExecutorService scheduledThreadPool = new ScheduledThreadPoolExecutor(1);


    @Autowired
    private ConfigDeviceCollectTaskService configDeviceCollectTaskService;

    @PostConstruct
    public void initScheduledTask() {
        // Long.getLong returns the property when it is set and parseable, and otherwise the
        // computed wait. The wait is computed in either case.
        long initialDelay = Long.getLong("necollect.first.delay.minutes", getWaitingTime(System.currentTimeMillis()));
        long period = HOURS_PER_DAY * MINUTES_PER_HOUR;
        scheduledThreadPool.scheduleAtFixedRate(configDeviceCollectTaskService, initialDelay,
                period, TimeUnit.MINUTES);
    }

    private long getWaitingTime(long startTime) {
        String[] splitTime = getHourAndMinute(startTime);
        int hour = Integer.parseInt(splitTime[0]);
        int minute = Integer.parseInt(splitTime[1]);
        return getWaittingTime(hour, minute, START_TIME_HOUR, START_TIME_MINUTE);
    }

    public static String[] getHourAndMinute(long timestamp) {
        String format = "HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault(Locale.Category.FORMAT));
        return sdf.format(timestamp).split(":");
    }

    /**
     * Takes the current time first and the target time second. For 22:30 to 05:00: minutes 0-30
     * wraps to 30 and borrows an hour, and hours 5-22-1=-18 wraps to 6, so the wait is 390
     * minutes. At exactly 05:00 it returns 0.
     */
    public static int getWaittingTime(int startTimeHour, int startTimeMinute,
                                      int endTimeHour, int endTimeMinute) {
        int result = endTimeMinute - startTimeMinute;
        int temp = endTimeHour - startTimeHour;
        if (result < 0) {
            result = result + 60;
            temp = temp - 1;
        }
        if (temp < 0) {
            temp = temp + 24;
        }
        return result + (temp * 60);
    }
}
