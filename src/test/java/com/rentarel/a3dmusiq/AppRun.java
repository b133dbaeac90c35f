/*
 * Runs the whole app once under Robolectric with native graphics and prints what happens rather
 * than asserting. RunApp fills the media provider from stubs/sample and starts a local artist-info
 * HTTP server before MyApp.onCreate, so the library load at start-up sees both. run waits for that
 * load and for artist info, then opens ActivityNowPlaying on one track. It then switches the
 * player's current track and broadcasts UPDATE_NOW_PLAYING, and after each step prints the shown
 * art and writes a PNG of the screen to target/.
 */
package com.rentarel.a3dmusiq;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import app.lyrics.util.LyricsUtils;
import app.music.library.MusicLibrary;
import app.music.library.Song;
import app.stubs.media.MediaStoreProvider;

import com.google.gson.Gson;
import com.rentarel.a3dmusiq.activity.ActivityNowPlaying;
import com.rentarel.a3dmusiq.qlyrics.LyricsAndArtistInfo.ArtistInfo.ArtistInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a person would use it, under Robolectric: `mvn -q test -Dtest=AppRun`.
 * The media store stand-in is filled from stubs/sample and the artist-info setting points at a
 * local server; the app starts with a track whose album has art, then the player changes to a track without art. Pictures go to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AppRun.RunApp.class)
public class AppRun {

    /**
     * Started in RunApp.onCreate and stopped by run. It is static because the application and the
     * test are different objects.
     */
    static HttpServer server;
    /**
     * Set by the receiver registered in onCreate when the library load broadcasts
     * "com.refresh.lib".
     */
    static final AtomicBoolean loaded = new AtomicBoolean();

    /**
     * The app as a device starts it: its media store is full and the artist-info setting points
     * at the local server before MyApp's start loads the library.
     */
    public static class RunApp extends MyApp {
        @Override
        public void onCreate() {
            try {
                // The provider is registered and filled first because super.onCreate starts the
                // library load that queries it.
                Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
                MediaStoreProvider.loadSample(getContentResolver(), new File("stubs/sample"));
                // The artist-info service, on this machine: it answers with the artist's info as JSON
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                // An IOException from loading the sample or binding the server stops app start.
                throw new RuntimeException(e);
            }
            // The port is known only after binding, so the base URL is built after create.
            final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/artistinfo/";
            server.createContext("/artistinfo/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    ArtistInfo info = new ArtistInfo();
                    // getPath is already percent-decoded, so the artist name comes back as the
                    // library spells it.
                    info.artist = exchange.getRequestURI().getPath().substring("/artistinfo/".length());
                    // Spaces in the name become underscores, so "A B" gives base + "img/A_B.png".
                    info.imgSmallUrl = base + "img/" + info.artist.replace(' ', '_') + ".png";
                    byte[] body = new Gson().toJson(info).getBytes("UTF-8");
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                    exchange.close();
                }
            });
            server.start();
            // Written before super.onCreate so that the loader started by the library load reads
            // this base.
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString(getString(R.string.pref_artinfo_server), base).commit();
            // Registered before super.onCreate so the first refresh broadcast cannot be missed.
            LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    loaded.set(true);
                }
            }, new IntentFilter("com.refresh.lib"));
            super.onCreate();
        }
    }

    @Test
    public void run() throws Exception {
        // The app has started on the filled store: wait for its library load
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // Waits up to 100 rounds of about 100 ms each. A timeout is not an error, and the run just
        // goes on.
        for (int i = 0; i < 100 && !loaded.get(); i++) {
            idle(100);
        }
        // The extra idle lets work queued after the broadcast finish.
        idle(300);
        MusicLibrary library = MusicLibrary.getInstance();
        System.out.println("Library loaded: " + library.songsById.size() + " songs, "
                + library.albums.size() + " albums, " + library.artists.size() + " artists, "
                + library.genres.size() + " genres, " + library.albumFolders.size() + " folders");
        // The library load starts the artist-info loader
        for (int i = 0; i < 50 && LyricsUtils.getArtistInfoMap().size() < library.artists.size(); i++) {
            idle(100);
        }
        // Stopped before the screens, so no later request reaches it.
        server.stop(0);
        System.out.println("Artist info stored: " + LyricsUtils.getArtistInfoMap());

        // The track is set before the activity is built, so its first layout shows this track.
        MyApp.playerService.currentTrack = library.getSongByTitle("Morning Tide");
        ActivityController<ActivityNowPlaying> controller =
                Robolectric.buildActivity(ActivityNowPlaying.class).setup();
        show(controller.get(), 1);

        MyApp.playerService.currentTrack = library.getSongByTitle("Paper Boats");
        // The activity picks up the new track through this broadcast rather than by being rebuilt.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("UPDATE_NOW_PLAYING"));
        show(controller.get(), 2);
    }

    /**
     * Idling before and after the sleep runs main-thread work that background threads posted in
     * between.
     */
    private static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for Glide, then prints what the screen shows and writes its picture.
     */
    private static void show(ActivityNowPlaying activity, int step) throws Exception {
        ImageView art = (ImageView) activity.findViewById(R.id.album_art_now_playing);
        Drawable before = art.getDrawable();
        // Waits until the art view holds a drawable different from the one before this step, for
        // up to 50 rounds, and goes on after that.
        for (int i = 0; i < 50 && (art.getDrawable() == null || art.getDrawable() == before); i++) {
            idle(100);
        }
        Song track = MyApp.playerService.getCurrentTrack();
        System.out.println("Step " + step + ": now playing \"" + track.title + "\" by " + track.artist
                + " (album id " + track.albumId + "); art view shows " + describe(activity, art.getDrawable()));

        View screen = activity.getWindow().getDecorView();
        // Drawing the decor view into a bitmap of its laid-out size captures the whole window as
        // shown.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/now-playing-" + step + ".png");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("  picture: " + file);
    }

    private static String describe(Context context, Drawable drawable) {
        if (drawable == null) {
            return "nothing";
        }
        // Only a BitmapDrawable can be compared by pixels, and other drawables fall through to the
        // size line.
        Bitmap shown = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        // sameAs compares size, config and pixels, so a freshly decoded resource matches when the
        // view shows exactly that resource.
        if (shown != null && shown.sameAs(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_batman_1))) {
            return "the default art (ic_batman_1)";
        }
        if (shown != null && shown.sameAs(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_no_art))) {
            return "the no-art placeholder";
        }
        return "the album art, " + drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight()
                + " (" + drawable.getClass().getSimpleName() + ")";
    }
}
