/*
 * Checks how LyricsUtils handles Firebase Cloud Messaging intents. isFirebaseDataMessage decides
 * from the "google.c.a.e" extra and the intent action, and logNotificationEvent maps message
 * extras to analytics parameters. The event is read back from the "LogAnalytics" log tag as a line
 * of the form "origin=fcm name=... params=Bundle[...]".
 */
package app.lyrics.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * A message's extras logged as an event to FirebaseApp's analytics connector.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationAnalyticsTest {

    /**
     * The newest entry under the tag is the event just sent, and this throws if nothing was logged
     * there.
     */
    private static String lastEvent() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LogAnalytics");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void dataMessages() {
        Intent intent = new Intent().putExtra("google.c.a.e", "1");
        assertTrue(LyricsUtils.isFirebaseDataMessage(intent));
        assertFalse(LyricsUtils.isFirebaseDataMessage(null));
        assertFalse(LyricsUtils.isFirebaseDataMessage(new Intent().putExtra("google.c.a.e", "0")));
        intent.setAction("com.google.firebase.messaging.RECEIVE_DIRECT_BOOT");
        // The direct-boot receive action makes even an "e" of "1" count as not a data message.
        assertFalse(LyricsUtils.isFirebaseDataMessage(intent));
    }

    @Test
    public void eventReachesConnector() {
        Intent intent = new Intent().putExtra("google.c.a.c_id", "id7")
                .putExtra("google.c.a.c_l", "lab").putExtra("google.c.a.m_l", "")
                .putExtra("google.c.a.m_c", "ch").putExtra("from", "/topics/news")
                .putExtra("google.c.a.ts", "bad").putExtra("google.c.a.udt", "1");
        // Debug logging must be on for the "Sending event=" line to be written.
        ShadowLog.setLoggable("FirebaseMessaging", Log.DEBUG);
        LyricsUtils.logNotificationEvent("_nr", intent);
        List<ShadowLog.LogItem> debug = ShadowLog.getLogsForTag("FirebaseMessaging");
        assertTrue(debug.get(debug.size() - 1).msg.startsWith("Sending event=_nr params=Bundle[{"));
        String event = lastEvent();
        assertTrue(event, event.startsWith("origin=fcm name=_nr params=Bundle[{"));
        for (String param : new String[] {"_nmid=id7", "_nmn=lab", "message_channel=ch",
                "_nt=/topics/news", "_ndt=1"}) {
            assertTrue(event, event.contains(param));
        }
        // An empty "m_l" adds no label, and a "ts" that is not a number adds no _nmt.
        assertFalse(event, event.contains("label=") || event.contains("_nmt"));

        LyricsUtils.logNotificationEvent("_no", new Intent().putExtra("from", "12345")
                .putExtra("google.c.a.m_l", "L").putExtra("google.c.a.ts", "99"));
        event = lastEvent();
        assertTrue(event, event.startsWith("origin=fcm name=_no params="));
        assertTrue(event, event.contains("label=L") && event.contains("_nmt=99"));
        // A sender id such as "12345" rather than a topic path gives no _nt, and without "c_id"
        // there is no _nmid.
        assertFalse(event, event.contains("_nt") || event.contains("_nmid"));
    }
}
