/*
 * Holds the settings for creating a live event. Builder collects values through chained setters,
 * and build() passes all ten of them to the private constructor, so the Builder is the only way in
 * from outside the class. The fields stay public and mutable after build.
 */
package io.privobex.android.sdk.streaming;

import androidx.annotation.NonNull;

public class LiveEventConfig {

    public String title;
    public String synopsis;
    /**
     * Field initializers are always replaced by the constructor arguments, so the Builder's
     * defaults are the ones that take effect.
     */
    public boolean listed = true;
    public Integer category;
    public Resolution highestResolution = null;
    public Profile profile = null;
    public boolean vodListed = false;
    public boolean vodAvailable = false;
    public boolean vodMerge;
    public boolean dvrEnabled;

    /**
     * Copies every argument as given, with no checks, so a null title, category, resolution or
     * profile stays null.
     */
    private LiveEventConfig(String title, String synopsis, boolean listed, Integer category,
                            Resolution highestResolution, Profile profile, boolean vodListed, boolean vodAvailable,
                            boolean vodMerge, boolean dvrEnabled) {
        this.title = title;
        this.synopsis = synopsis;
        this.listed = listed;
        this.category = category;
        this.highestResolution = highestResolution;
        this.profile = profile;
        this.vodListed = vodListed;
        this.vodAvailable = vodAvailable;
        this.vodMerge = vodMerge;
        this.dvrEnabled = dvrEnabled;
    }

    public Integer getCategory() {
        return category;
    }

    public boolean getDvrEnabled() {
        return dvrEnabled;
    }

    public Resolution getHighestResolution() {
        return highestResolution;
    }

    public boolean getListed() {
        return listed;
    }

    public Profile getProfile() {
        return profile;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getTitle() {
        return title;
    }

    public boolean getVodAvailable() {
        return vodAvailable;
    }

    public boolean getVodListed() {
        return vodListed;
    }

    public boolean getVodMerge() {
        return vodMerge;
    }

    /**
     * Defaults are listed true; vodListed, vodAvailable, vodMerge and dvrEnabled false; everything
     * else null. Each setter returns this so calls can be chained.
     */
    public static class Builder {
        public String title;
        public String synopsis;
        public boolean listed = true;
        public Integer category;
        public Resolution highestResolution = null;
        public Profile profile = null;
        public boolean vodListed = false;
        public boolean vodAvailable = false;
        public boolean vodMerge;
        public boolean dvrEnabled;

        public Builder() {
        }

        /**
         * Each call makes a new config from the builder's current values, so one builder can
         * produce several configs, and later setter calls don't change configs already built.
         */
        public LiveEventConfig build() {
            return new LiveEventConfig(title, synopsis, listed, category, highestResolution,
                    profile, vodListed, vodAvailable, vodMerge, dvrEnabled);
        }

        /**
         * Set the category ID.
         *
         * @param category the build requires.
         * @return this {@link Builder} object.
         */
        public Builder category(Integer category) {
            this.category = category;
            return this;
        }

        /**
         * Sets the DVR be enabled  on your channel or not.
         *
         * @param dvrEnabled The dvrEnabled settings
         * @return this {@link Builder} object.
         */
        public Builder dvrEnabled(boolean dvrEnabled) {
            this.dvrEnabled = dvrEnabled;
            return this;
        }

        /**
         * Still stored and passed through build like the other settings.
         */
        @Deprecated
        public Builder highestResolution(Resolution highestResolution) {
            this.highestResolution = highestResolution;
            return this;
        }

        public Builder listed(boolean listed) {
            this.listed = listed;
            return this;
        }

        public Builder profile(Profile profile) {
            this.profile = profile;
            return this;
        }

        public Builder synopsis(String synopsis) {
            this.synopsis = synopsis;
            return this;
        }

        /**
         * Set the event title.
         *
         * @param title the build requires.
         * @return this {@link Builder} object.
         */
        public Builder title(@NonNull String title) {
            // @NonNull is only a lint hint; a null passed here is stored and ends up in the built
            // config.
            this.title = title;
            return this;
        }

        public Builder vodAvailable(boolean vodAvailable) {
            this.vodAvailable = vodAvailable;
            return this;
        }

        public Builder vodListed(boolean vodListed) {
            this.vodListed = vodListed;
            return this;
        }

        /**
         * Sets the vodMerge.
         *
         * @param vodMerge the build requires.
         * @return this {@link Builder} object.
         */
        public Builder vodMerge(boolean vodMerge) {
            this.vodMerge = vodMerge;
            return this;
        }
    }
}
