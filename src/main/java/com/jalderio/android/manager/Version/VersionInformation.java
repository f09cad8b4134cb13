/*
 * Holds a version check's verdict in final fields set once by the constructor: one flag for a
 * recommended update, one for an enforced update, and the uri and message that go with them.
 */
package com.jalderio.android.manager.Version;

/**
 * The outcome of a version check.
 */
public class VersionInformation {
    public final boolean needRecommendUpdate;
    public final boolean needEnforceUpdate;
    public final String uri;
    public final String message;

    public VersionInformation(boolean needRecommendUpdate, boolean needEnforceUpdate, String uri, String message) {
        this.needRecommendUpdate = needRecommendUpdate;
        this.needEnforceUpdate = needEnforceUpdate;
        this.uri = uri;
        this.message = message;
    }
}
