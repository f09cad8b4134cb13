package com.jalderio.android.httptask.host;

import android.util.Log;

import androidx.annotation.IntDef;

import com.jalderio.android.httptask.HostProvider;
import com.jalderio.android.utils.jaldeRioUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * {@link HostProvider} base class, which returns the production or alpha host
 * depending on the host type.<br>
 *
 * Add a new Annotation for the host type you want to support. <br>
 * Override method <code>getHost</code> and add host return value for specific host type <br>
 */

public abstract class HostProviderBase implements HostProvider {
    public final static String TAG = jaldeRioUtils.getLogTag(HostProviderBase.class.getName());

    /**
     * Lint accepts only these values for the constructor argument. A new type needs its constant
     * here and a case in getHost.
     */
    @IntDef({HOST_TYPE_PRODUCTION, HOST_TYPE_ALPHA})
    @Retention(RetentionPolicy.SOURCE)
    public @interface HostType {

    }

    public final static int HOST_TYPE_PRODUCTION = 0;
    public final static int HOST_TYPE_ALPHA = 1;
    // add new type below

    public int hostType;

    /**
     * hostType stays public and mutable, and getHost reads it again on every call.
     */
    public HostProviderBase(@HostType int hostType) {
        this.hostType = hostType;
    }

    @Override
    public String getHost() {
        // An unrecognized type logs and returns null, so callers must cope with a null host.
        switch (getHostType()) {
            case HOST_TYPE_PRODUCTION:
                return getProductionHost();
            case HOST_TYPE_ALPHA:
                return getAlphaHost();
            // add new type below
            default:
                Log.wtf(TAG, "unknown host type:" + getHostType());
                return null;
        }
    }

    public int getHostType() {
        return hostType;
    }

    public abstract String getProductionHost();

    public abstract String getAlphaHost();

}
