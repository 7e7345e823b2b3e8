/*
 * Holds SDK start-up settings, namely a media id and test and debug flags, and is created through
 * the nested Builder. The Builder's setters return the same Builder for chaining, and build copies
 * the three values into a new object.
 */
package com.transsion.innerloopsdk.bean;

public class InnerLoopConfigBuilder {
    public String mediaId = "";
    public boolean isTest = false;
    public boolean isDebug = false;

    public InnerLoopConfigBuilder(Builder builder){
        mediaId = builder.mediaId;
        isDebug = builder.isDebug;
        isTest = builder.isTest;
    }
    public String getMediaId() {
        return this.mediaId;
    }

    public boolean isTest() {
        return this.isTest;
    }

    public boolean isDebug() {
        return this.isDebug;
    }

    /**
     * By default the media id is empty and both flags are false. build may be called more than
     * once, and each result keeps the values set at the time of that call.
     */
    public static final class Builder {
        public String mediaId = "";
        public boolean isTest = false;
        public boolean isDebug = false;

        public InnerLoopConfigBuilder build() {
            return new InnerLoopConfigBuilder(this);
        }

        /**
         * There is no null check, so passing null leaves mediaId null in every object built
         * afterwards.
         */
        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder setDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public Builder setTest(boolean isTest) {
            this.isTest = isTest;
            return this;
        }
    }
}
