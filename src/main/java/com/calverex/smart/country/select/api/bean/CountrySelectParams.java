/*
 * Carries the options for opening the country list: an optional preset country code and three
 * optional flags. Values are set on a Builder and copied once into an immutable instance. Each
 * flag is a Boolean left null unless its setter was called, so readers can tell "not set" apart
 * from false.
 */
package com.calverex.smart.country.select.api.bean;

public class CountrySelectParams {

    private final String countryCode;
    private final Boolean isRegister;
    private final Boolean needFilter;
    private final Boolean isA11yMode;

    /**
     * Only the Builder creates instances, and every field is copied here once.
     */
    private CountrySelectParams(Builder builder) {
        this.countryCode = builder.countryCode;
        this.needFilter = builder.needFilter;
        this.isRegister = builder.isRegister;
        this.isA11yMode = builder.isA11yMode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public Boolean isA11yMode() {
        return isA11yMode;
    }

    public Boolean isNeedFilter() {
        return needFilter;
    }

    public Boolean isRegister() {
        return isRegister;
    }

    @Override
    public String toString() {
        return "CountrySelectParams{" +
                "countryCode='" + countryCode + '\'' +
                ", needFilter=" + needFilter +
                ", isRegister=" + isRegister +
                ", isA11yMode=" + isA11yMode +
                '}';
    }

    public static class Builder {
        private String countryCode;
        /**
         * Null means unset; the setters take a primitive boolean, so a flag once set cannot be put
         * back to null.
         */
        private Boolean needFilter = null;
        private Boolean isRegister = null;
        private Boolean isA11yMode = null;

        public Builder() {
        }

        /**
         * Each call returns a new snapshot; later changes to the builder do not reach instances
         * already built.
         */
        public CountrySelectParams build() {
            return new CountrySelectParams(this);
        }

        public Builder countryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public Builder isA11yMode(boolean isA11yMode) {
            this.isA11yMode = isA11yMode;
            return this;
        }

        public Builder isRegister(boolean isRegister) {
            this.isRegister = isRegister;
            return this;
        }

        public Builder needFilter(boolean  needFilter) {
            this.needFilter = needFilter;
            return this;
        }
    }
}
