// Stand-in for the ad SDK's AMPSRequestParameters: what an ad request asks for.
package xyz.calretra.amps.config;

public class AMPSRequestParameters {
    public final String spaceId;
    public final int width;
    public final int height;
    public final int timeOut;
    public final int adCount;

    private AMPSRequestParameters(Builder builder) {
        spaceId = builder.spaceId;
        width = builder.width;
        height = builder.height;
        timeOut = builder.timeOut;
        adCount = builder.adCount;
    }

    public static class Builder {
        private String spaceId;
        private int width;
        private int height;
        private int timeOut;
        private int adCount = 1;

        public Builder setSpaceId(String id) {
            spaceId = id;
            return this;
        }

        public Builder setWidth(int value) {
            width = value;
            return this;
        }

        public Builder setHeight(int value) {
            height = value;
            return this;
        }

        /** Milliseconds. */
        public Builder setTimeOut(int value) {
            timeOut = value;
            return this;
        }

        public Builder setAdCount(int count) {
            adCount = count;
            return this;
        }

        public AMPSRequestParameters build() {
            return new AMPSRequestParameters(this);
        }
    }
}
