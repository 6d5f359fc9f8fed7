/*
 * Gson model of a widget configuration block. Each JSON key is mapped by @SerializedName onto a
 * private field and read back through a getter, and the nested static classes mirror the nested
 * JSON objects. @Keep stops shrinking from removing or renaming these reflectively filled members.
 * There are no setters, so values come only from deserialization: keys absent from the JSON leave
 * object fields null and int fields 0.
 */
package com.galvimex.andtvanouvelles.api.init.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

@Keep
public final class Widget {
    @SerializedName("defaults")
    private Defaults defaults;
    @SerializedName("base_url")
    private String baseUrl;
    @SerializedName("schools_base_url")
    private String schoolsBaseUrl;
    @SerializedName("tutorial")
    private Frequency tutorial;
    /**
     * Stays 0 when "update_interval" is missing; its unit is not fixed here.
     */
    @SerializedName("update_interval")
    private int updateInterval;

    public final Defaults getDefaults() {
        return this.defaults;
    }

    public final String getBaseUrl() {
        return this.baseUrl;
    }

    public final Frequency getTutorial() {
        return this.tutorial;
    }

    public final int getUpdateInterval() {
        return this.updateInterval;
    }

    public final String getSchoolsBaseUrl() {
        return schoolsBaseUrl;
    }

    /**
     * Wraps the "tutorial" object, whose only key is "frequency"; a missing key reads as 0.
     */
    @Keep
    public static final class Frequency {
        @SerializedName("frequency")
        private int frequency;

        public final int getFrequency() {
            return this.frequency;
        }
    }

    /**
     * Groups the per-feature starting values; any of road, transport or weather may be null if its
     * key is absent.
     */
    @Keep
    public static final class Defaults {
        @SerializedName("road")
        private Road road;
        @SerializedName("transport")
        private Transport transport;
        @SerializedName("weather")
        private Weather weather;

        public final Road getRoad() {
            return this.road;
        }

        public final Transport getTransport() {
            return this.transport;
        }

        public final Weather getWeather() {
            return this.weather;
        }

        @Keep
        public static final class Weather {
            @SerializedName("town")
            private String town;

            public final String getTown() {
                return this.town;
            }
        }

        @Keep
        public static final class Road {
            @SerializedName("region")
            private String region;

            public final String getRegion() {
                return this.region;
            }
        }

        @Keep
        public static final class Transport {
            @SerializedName("feeds")
            private List<Feed> feeds;
            /**
             * Maps each key of the "tweeter_names" object to its string value.
             */
            @SerializedName("tweeter_names")
            private HashMap<String, String> tweeterNames;

            public final List<Feed> getFeeds() {
                return this.feeds;
            }

            /**
             * Returns the field itself, so changes made by callers to the map persist in this
             * model.
             */
            public final HashMap<String, String> getTweeterNames() {
                return this.tweeterNames;
            }

            @Keep
            public static final class Feed {
                @SerializedName("feed_id")
                private String feedId;

                public final String getFeedId() {
                    return this.feedId;
                }
            }
        }
    }
}
