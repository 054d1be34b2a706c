/*
 * Date and time helpers: constant patterns and placeholder values, Joda formatters bound to the
 * app's zone from App.getDateTimeZone(), and conversions between clock strings, minutes, seconds
 * and milliseconds. Each formatter getter builds a fresh formatter, so parsing and printing
 * through them happen in the app zone. getCurrentDateTimeString and isToday use the device default
 * zone instead. The clock-string parsers read fixed character positions and need zero-padded
 * HH:mm:ss (or HH:mm) input.
 */
package br.com.selrino.gestor.utils;

import android.text.TextUtils;

import br.com.selrino.gestor.app.App;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeUtil {

    /**
     * ZERO_TIME is also what getTimePeriod returns when either of its inputs fails to parse.
     */
    public static final String ZERO_DATE = "0001-01-01";
    public static final String ZERO_TIME = "00:00:00";
    public static final String TWENTY_FOUR_HOUR = "23:59:59";
    public static final String ZERO_TIME_WITHOUT_SECOND = "00:00";
    public static final String ZERO_DATE_TIME = "0001-01-01 00:00:00";
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String BRAZIL_DATE_FORMAT = "dd/MM/yyyy";
    public static final String BRAZIL_MONTH_YEAR_FORMAT = "MM/yyyy";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_TIME_BLANK_FORMAT = "yyyyMMddHHmmss";
    public static final String BRAZIL_DATE_TIME_FORMAT = "dd/MM/yyyy 'às' HH:mm:ss";
    public static final String SHORT_BRAZIL_DATE_TIME_FORMAT = "dd/MM/yyyy 'às' HH:mm";

    //
    //  DATE FORMATTER
    //
    public static DateTimeFormatter getDateTimeBlankFormatter() {
        // Each getter builds a new formatter bound to the app zone. A parsed string is therefore
        // read as app-zone local time, and printing shows app-zone wall time.
        return DateTimeFormat.forPattern(DATE_TIME_BLANK_FORMAT).withZone(App.getDateTimeZone());
    }
    public static DateTimeFormatter getDateTimeFormatter() {
        return DateTimeFormat.forPattern(DATE_TIME_FORMAT).withZone(App.getDateTimeZone());
    }
    public static DateTimeFormatter getDateFormatter() {
        return DateTimeFormat.forPattern(DATE_FORMAT).withZone(App.getDateTimeZone());
    }
    public static DateTimeFormatter getBrazilDateTimeFormatter()  {
        return DateTimeFormat.forPattern(BRAZIL_DATE_TIME_FORMAT).withZone(App.getDateTimeZone());
    }
    public static DateTimeFormatter getBrazilShortDateTimeFormatter()  {
        return DateTimeFormat.forPattern(SHORT_BRAZIL_DATE_TIME_FORMAT).withZone(App.getDateTimeZone());
    }

    public static DateTimeFormatter getBrazilDateFormatter() {
        return DateTimeFormat.forPattern(BRAZIL_DATE_FORMAT).withZone(App.getDateTimeZone());
    }

    public static DateTimeFormatter getBrazilMonthYearFormatter() {
        return DateTimeFormat.forPattern(BRAZIL_MONTH_YEAR_FORMAT).withZone(App.getDateTimeZone());
    }
    //
    //  TIME CONVERSIONS
    //
    public static DateTime getCurrentDateTime(){
        return DateTime.now(App.getDateTimeZone());
    }

    public static String getCurrentDateTimeString(){
        DateTime now = getCurrentDateTime();
        // SimpleDateFormat formats in the device default zone. This string can therefore differ
        // from getFormattedCurrentDateTime, which prints in the app zone.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.getDefault());
        return sdf.format(now.toDate());
    }

    public static String getFormattedCurrentDateTime(){
        DateTime dateTime = DateTime.now(App.getDateTimeZone());
        return dateTime.toString(getDateTimeFormatter());
    }

    public static String toBrazilDateTime(String dateTime) {
        // Input must match yyyy-MM-dd HH:mm:ss; anything else makes parse throw, and nothing here
        // catches it.
        DateTime dateTimeString = DateTime.parse(dateTime, getDateTimeFormatter());
        return dateTimeString.toString(getBrazilDateTimeFormatter());
    }

    public static String getTimePeriod(String initialDateTimeString, String finalDateTimeString) {
        String timeOnApp;
        try {
            // Both strings are parsed in the app zone. A parse failure on either one lands in the
            // catch and yields ZERO_TIME.
            Long timeInMilliseconds = DateTime.parse(finalDateTimeString, getDateTimeFormatter()).getMillis() - DateTime.parse(initialDateTimeString, getDateTimeFormatter()).getMillis();

            // Hours are not wrapped at 24. From 10:00:00 to 12:05:30 is 7,530,000 ms, which gives
            // 2 hours, 5 minutes and 30 seconds, printed as 02:05:30.
            int hours   = (int) ((timeInMilliseconds / (1000*60*60)));
            int mins    = (int) ((timeInMilliseconds / (1000*60)) % 60);
            int secs    = (int) (timeInMilliseconds / 1000) % 60;

            timeOnApp = String.format("%02d:%02d:%02d", hours, mins, secs);

        } catch (Exception e) {
            timeOnApp = ZERO_TIME;
        }
        return timeOnApp;
    }



    public static Long convertTimeStringToMillis(String hour) {
        Long selectedDurationInMillis = 0l;
        // Reads fixed positions of HH:mm:ss: 01:30:15 gives 3,600,000 + 1,800,000 + 15,000 =
        // 5,415,000 ms. Shorter input throws StringIndexOutOfBoundsException, and non-digits throw
        // NumberFormatException.
        int selectedDurationHours = Integer.parseInt(hour.substring(0, 2));
        int selectedDurationMinutes = Integer.parseInt(hour.substring(3, 5));
        int selectedDurationSeconds = Integer.parseInt(hour.substring(6, 8));
        selectedDurationInMillis = (long) (selectedDurationHours * 3600000 + selectedDurationMinutes * 60000 + selectedDurationSeconds * 1000);
        return selectedDurationInMillis;
    }

    public static Long convertTimeStringToMillis(String hour, boolean formatAM_PM) {
        long selectedDurationInMillis;
        int selectedDurationHours = Integer.parseInt(hour.substring(0, 2));
        // Hours above 12 are shifted down, so 13:00:00 gives one hour. Values of 12 and below,
        // including 00, are kept as they are.
        if (formatAM_PM && selectedDurationHours > 12) {
            selectedDurationHours -= 12;
        }
        int selectedDurationMinutes = Integer.parseInt(hour.substring(3, 5));
        int selectedDurationSeconds = Integer.parseInt(hour.substring(6, 8));
        selectedDurationInMillis = (long) (selectedDurationHours * 3600000 + selectedDurationMinutes * 60000 + selectedDurationSeconds * 1000);
        return selectedDurationInMillis;
    }

    public static int convertTimeStringToSeconds(String hour) {
        int selectedDurationInSeconds = 0;
        // Null or empty input yields 0 instead of throwing.
        if (!TextUtils.isEmpty(hour)) {
            int selectedDurationHours = Integer.parseInt(hour.substring(0, 2));
            int selectedDurationMinutes = Integer.parseInt(hour.substring(3, 5));
            int selectedDurationSeconds = Integer.parseInt(hour.substring(6, 8));
            selectedDurationInSeconds = (selectedDurationHours * 3600 + selectedDurationMinutes * 60 + selectedDurationSeconds);
        }
        return selectedDurationInSeconds;
    }

    public static Integer convertTimeStringToMinutes(String clockFormat) {
        // Seconds are ignored: 02:45:59 gives 165.
        int selectedDurationHours = Integer.parseInt(clockFormat.substring(0, 2));
        int selectedDurationMinutes = Integer.parseInt(clockFormat.substring(3, 5));
        int selectedDurationInMinutes = (selectedDurationHours * 60 + selectedDurationMinutes);
        return selectedDurationInMinutes;
    }

    public static String convertMinutesToTimeString(Long selectedTimeInMinutes) {
        // Formatar para HH:MM:00
        long hours = selectedTimeInMinutes / 60;
        long minutes = selectedTimeInMinutes % 60;
        // Hours are not wrapped: 125 gives 02:05:00 and 1500 gives 25:00:00.
        String clockFormat = String.format("%02d:%02d:00", hours, minutes);
        return clockFormat;
    }

    public static int convertMillisToMinutes(Long selectedDuration) {
        // Integer division truncates: 119,999 ms gives 1 minute.
        Long selectedDurationInMinutes = selectedDuration / 60000;
        return selectedDurationInMinutes.intValue();
    }

    public static Long convertMinutesToMillis(Long selectedDuration) {
        Long selectedDurationInMillis = 0l;
        selectedDurationInMillis = selectedDuration * 60000;
        return selectedDurationInMillis;
    }

    public static long convertMinutesToSeconds(Long selectedDuration) {
        return selectedDuration * 60;
    }


    public static java.sql.Time getTimeOfDay(DateTime timeOfLogin) {
        String hour, minute, second;
        // Each field is zero-padded so the string matches the hh:mm:ss form that
        // java.sql.Time.valueOf parses; 9:05:03 becomes 09:05:03.
        if (timeOfLogin.getHourOfDay() < 10) {
            hour = "0" + timeOfLogin.getHourOfDay();
        } else {
            hour = String.valueOf(timeOfLogin.getHourOfDay());
        }

        if (timeOfLogin.getMinuteOfHour() < 10) {
            minute = "0" + timeOfLogin.getMinuteOfHour();
        } else {
            minute = String.valueOf(timeOfLogin.getMinuteOfHour());
        }

        if (timeOfLogin.getSecondOfMinute() < 10) {
            second = "0" + timeOfLogin.getSecondOfMinute();
        } else {
            second = String.valueOf(timeOfLogin.getSecondOfMinute());
        }

        String time = hour + ":" + minute + ":" + second;
        return java.sql.Time.valueOf(time);
    }

    public static String formatDate(String dateString, String inputPattern, String outputPattern) {
        // Input is parsed in the device locale and output is formatted in pt-BR, so month and
        // weekday names in outputPattern come out in Portuguese. Any parse or format failure is
        // swallowed, and null is returned.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.getDefault());
        String outputDateString = null;
        try {
            Date date = inputFormat.parse(dateString);
            outputDateString = new SimpleDateFormat(outputPattern, new Locale("pt", "br"))
                    .format(Objects.requireNonNull(date));
        } catch (Exception e) {

        }
        return outputDateString;
    }

    public static boolean isToday(DateTime date) {
        // Compares year, month and day against the current moment in the device default zone, not
        // App.getDateTimeZone(). The fields of the passed DateTime are read in its own zone.
        DateTime today = DateTime.now();
        return date.getYear() == today.getYear() &&
                date.getMonthOfYear() == today.getMonthOfYear() &&
                date.getDayOfMonth() == today.getDayOfMonth();
    }
}
