/*
 * Stand-in for the analytics service (the AnalyticsConnector that firebase-analytics registers),
 * which is not rebuilt here.
 */
package app.stubs.analytics;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.connector.AnalyticsConnector;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Writes each event, with its origin and parameters, to the log. It keeps no user properties and
 * calls no listeners.
 */
public class LogAnalyticsConnector implements AnalyticsConnector {

    private static final String TAG = "LogAnalytics";

    @Override
    public void logEvent(String origin, String name, Bundle params) {
        Log.i(TAG, "origin=" + origin + " name=" + name + " params=" + params);
    }

    @Override
    public void setUserProperty(String origin, String name, Object value) {
        Log.i(TAG, "origin=" + origin + " user property " + name + "=" + value);
    }

    @Override
    public Map<String, Object> getUserProperties(boolean includeInternal) {
        // This is always empty here, even after setUserProperty, whereas the real connector
        // returns the user properties that have been set.
        return Collections.emptyMap();
    }

    /**
     * Returns null: no listener is ever called.
     */
    @Override
    public AnalyticsConnectorHandle registerAnalyticsConnectorListener(String origin, AnalyticsConnectorListener listener) {
        return null;
    }

    @Override
    public void setConditionalUserProperty(ConditionalUserProperty property) {
        Log.i(TAG, "origin=" + property.origin + " conditional user property " + property.name + "=" + property.value);
    }

    @Override
    public void clearConditionalUserProperty(String name, String clearEventName, Bundle clearEventParams) {
        Log.i(TAG, "cleared conditional user property " + name);
    }

    @Override
    public List<ConditionalUserProperty> getConditionalUserProperties(String origin, String namePrefix) {
        return Collections.emptyList();
    }

    @Override
    public int getMaxUserProperties(String origin) {
        return 0;
    }
}
