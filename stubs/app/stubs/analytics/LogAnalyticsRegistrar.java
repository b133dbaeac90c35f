/*
 * Stand-in for the analytics library's ComponentRegistrar, which registers its AnalyticsConnector
 * with FirebaseApp; the manifest names this one instead.
 */
package app.stubs.analytics;

import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;

import java.util.Collections;
import java.util.List;

/**
 * Provides a LogAnalyticsConnector as FirebaseApp's AnalyticsConnector.
 */
public class LogAnalyticsRegistrar implements ComponentRegistrar {

    @Override
    public List<Component<?>> getComponents() {
        // Unlike the real registrar, this component declares no dependencies on FirebaseApp or
        // Context.
        return Collections.<Component<?>>singletonList(
                Component.of(new LogAnalyticsConnector(), AnalyticsConnector.class));
    }
}
