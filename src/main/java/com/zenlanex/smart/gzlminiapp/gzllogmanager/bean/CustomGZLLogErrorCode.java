/*
 * Builds log entries outside the fixed enum. Callers set fields on Builder and call build(), which
 * rejects a missing or empty code and copies the builder's values into an immutable entry.
 */
package com.zenlanex.smart.gzlminiapp.gzllogmanager.bean;

import androidx.annotation.NonNull;

public class CustomGZLLogErrorCode implements IGZLLogErrorCode {
    private final String code;
    private final boolean event;
    private final String level;
    private final String module;
    private final String msg;

    /**
     * Copies each field, so changing or reusing the builder afterwards does not alter entries
     * already built.
     */
    private CustomGZLLogErrorCode(Builder builder) {
        this.code = builder.code;
        this.level = builder.level;
        this.module = builder.module;
        this.msg = builder.msg;
        this.event = builder.event;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public boolean getEvent() {
        return event;
    }

    @Override
    public String getLevel() {
        return level;
    }

    @Override
    public String getModule() {
        return module;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    public static class Builder {
        /**
         * Defaults are: not an event, level "info", and empty module and message. Code has no
         * default, so build() throws until code() is called.
         */
        private boolean event = false;
        private String code;
        private String level = "info";
        private String module = "";
        private String msg = "";

        @NonNull
        public CustomGZLLogErrorCode build() {
            // Any non-empty code passes, such as "abc"; only null or "" throws
            // IllegalArgumentException.
            if (code == null || code.isEmpty()) {
                throw new IllegalArgumentException("Error code cannot be null or empty");
            }
            return new CustomGZLLogErrorCode(this);
        }

        @NonNull
        public Builder code(@NonNull String code) {
            this.code = code;
            return this;
        }

        @NonNull
        public Builder event(boolean event) {
            this.event = event;
            return this;
        }

        /**
         * Any string is accepted; GZLLogManager treats values other than info, warn, debug and
         * error as info.
         */
        @NonNull
        public Builder level(@NonNull String level) {
            this.level = level;
            return this;
        }

        @NonNull
        public Builder module(@NonNull String module) {
            this.module = module;
            return this;
        }

        @NonNull
        public Builder msg(@NonNull String msg) {
            this.msg = msg;
            return this;
        }
    }
}
