/*
 * Formats each log call as one tab-separated text line and hands it to a LogStrategy. The Builder
 * supplies the tag, the strategy and the date objects. log stamps the current time, adds the level
 * name and combined tag, flattens line breaks in the message and forwards the result.
 */
package com.valvodex.intelligent.app;

import static com.orhanobut.logger.Logger.ASSERT;
import static com.orhanobut.logger.Logger.DEBUG;
import static com.orhanobut.logger.Logger.ERROR;
import static com.orhanobut.logger.Logger.INFO;
import static com.orhanobut.logger.Logger.VERBOSE;
import static com.orhanobut.logger.Logger.WARN;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.LogStrategy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TextFormatStrategy implements FormatStrategy {

    /**
     * Platform line separator, used to end each record and to find breaks inside messages.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    public final Date date;
    public final SimpleDateFormat dateFormat;
    public final LogStrategy logStrategy;
    public final String tag;

    public TextFormatStrategy(Builder builder) {
        date = builder.date;
        dateFormat = builder.dateFormat;
        logStrategy = builder.logStrategy;
        tag = builder.tag;
    }

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void log(int priority, String onceOnlyTag, @NonNull String message) {
        String tag = formatTag(onceOnlyTag);

        // One Date and one SimpleDateFormat are reused for every call, the Date reset to the
        // current time each time.
        date.setTime(System.currentTimeMillis());

        StringBuilder builder = new StringBuilder();
        // Fields are time, level, tag and message separated by tabs; embedded separators become "
        // <br> " so one call stays one line, and replaceAll treats the separator as a regular
        // expression.
        builder.append(dateFormat.format(date)).append("\t")
                .append(getLevelName(priority)).append("\t")
                .append(tag).append("\t")
                .append(message.contains(LINE_SEPARATOR) ? message.replaceAll(LINE_SEPARATOR, " <br> ") : message)
                .append(LINE_SEPARATOR);

        logStrategy.log(priority, tag, builder.toString());
    }

    public final String formatTag(String tag) {
        // Base tag LOGGER with Net gives LOGGER-Net, while a null or empty tag, or one equal to
        // the base, gives just LOGGER.
        if (!TextUtils.isEmpty(tag) && !TextUtils.equals(this.tag, tag)) {
            return this.tag + "-" + tag;
        }

        return this.tag;
    }

    public static String getLevelName(int level) {
        // Cases use Logger's level constants; any other value maps to UNKNOWN.
        switch (level) {
            case VERBOSE:
                return "VERBOSE";
            case DEBUG:
                return "DEBUG";
            case INFO:
                return "INFO";
            case WARN:
                return "WARN";
            case ERROR:
                return "ERROR";
            case ASSERT:
                return "ASSERT";
            default:
                return "UNKNOWN";
        }
    }

    public static final class Builder {
        public Date date;
        public SimpleDateFormat dateFormat;
        public LogStrategy logStrategy;
        public String tag = "LOGGER";

        public Builder() {
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        @NonNull
        public Builder setLogStrategy(LogStrategy val) {
            logStrategy = val;
            return this;
        }

        @NonNull
        public TextFormatStrategy build() {
            // Null date and dateFormat fall back to a new Date and the pattern yyyy.MM.dd
            // HH:mm:ss.SSS.
            if (date == null) {
                date = new Date();
            }

            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.UK);
            }

            // Only a missing LogStrategy fails; the tag stays LOGGER unless setTag was called.
            if (logStrategy == null) {
                throw new IllegalArgumentException("no set logStrategy");
            }

            return new TextFormatStrategy(this);
        }
    }
}
