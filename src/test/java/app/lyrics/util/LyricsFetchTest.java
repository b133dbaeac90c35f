package app.lyrics.util;

import static app.lyrics.util.LyricsUtils.*;
import static org.junit.Assert.*;

import com.rentarel.a3dmusiq.qlyrics.LyricsAndArtistInfo.lyrics.Lyrics;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fetchers against a local server; each path names the site the fetcher checks. */
@RunWith(RobolectricTestRunner.class)
public class LyricsFetchTest {

    /**
     * A page script setting ArtistName and SongName, read by the UrbanLyrics and AZLyrics
     * fetchers; its lines end in \r\n, and the x line gives a later quote that one test removes.
     */
    private static final String NAMES = "<script>\r\nArtistName = \"Band\";\r\nSongName = \"Song\";\r\nx=\"\";\r\n</script>";
    /**
     * Path to body; the server reads it on every request, so a test can add pages after the server
     * has started.
     */
    private final Map<String, String> pages = new HashMap<>();
    private HttpServer server;
    private String url;
    private String dead;

    interface Fetcher {
        Lyrics fetch(String url, String artist, String title);
    }

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system choose the port; the real one is read back into url after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // An unknown path answers 404; a page ">path" redirects there
        server.createContext("/", ex -> {
            String page = pages.get(ex.getRequestURI().getPath());
            if (page != null && page.startsWith(">")) {
                ex.getResponseHeaders().add("Location", page.substring(1));
                // Length -1 means the redirect has no body.
                ex.sendResponseHeaders(302, -1);
            } else {
                // Length 0 streams the body chunked; a missing page still writes the text "null",
                // since String.valueOf gives that for null.
                ex.sendResponseHeaders(page == null ? 404 : 200, 0);
                ex.getResponseBody().write(String.valueOf(page).getBytes("UTF-8"));
            }
            ex.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        // Binding port 0 gets a free port, which is closed at once so that nothing listens at dead
        // and a connection there fails.
        ServerSocket socket = new ServerSocket(0);
        dead = "http://127.0.0.1:" + socket.getLocalPort();
        socket.close();
    }

    @After
    public void stop() {
        // Stops with no delay, so each test gets a fresh server.
        server.stop(0);
    }

    /**
     * Flattens the checked fields into flag|artist|title|lyrics|source|URL, with the server base
     * cut from the URL so expectations hold only the path; null fields print as "null".
     */
    private String text(Lyrics l) {
        return l.flag + "|" + l.artist + "|" + l.title + "|" + l.lyricsText + "|" + l.source + "|"
                + String.valueOf(l.sourceURL).replace(url, "");
    }

    // The statuses of fetches of these paths; "!" sends one to a port that refuses
    private String flags(Fetcher fetcher, String... paths) {
        String flags = "";
        for (String path : paths) {
            // Artist "A" and title "T" go with every fetch, and the flags are joined by single
            // spaces.
            flags += " " + fetcher.fetch(path.startsWith("!") ? dead + path.substring(1) : url + path, "A", "T").flag;
        }
        return flags.trim();
    }

    @Test
    public void lyricsMania() {
        String body = "<div class=\"lyrics-body\"><strong>Marisol Vega - Lanterns Over Tide Lyrics</strong>\n";
        pages.put("/m/1", "<meta name=\"keywords\" content=\"Lanterns Over Tide,Marisol Vega\"><div class=\"lyrics-nav-menu\"><a>Marisol Vega</a></div>"
                + body + "We carried lanterns<br>\nOver the tide<br>\n<div class=\"footer\">More</div></div>");
        pages.put("/m/2", "<meta>" + body + "Instrumental<br>\n<div class=\"footer\">More</div></div>");
        pages.put("/m/3", "<meta>" + body + "Line one</div>");
        // Null artist and title show that both names come from the page.
        Lyrics found = fetchFromLyricsMania(url + "/m/1", null, null);
        // The cut starts after the heading and keeps the line breaks
        assertTrue(found.lyricsText, found.lyricsText.startsWith("We carried lanterns \n<br> Over the tide \n<br>"));
        // Blanked after the prefix check so the whole-record comparison skips the rest of the
        // text.
        found.lyricsText = "";
        assertEquals("1|Marisol Vega|Lanterns Over Tide||www.lyricsmania.com|/m/1", text(found));
        // The instrumental page gives -1, a 404 and a page with no footer div give -2, and a
        // refused connection gives -3.
        assertEquals("-1 -2 -2 -3", flags(LyricsUtils::fetchFromLyricsMania, "/m/2", "/m/404", "/m/3", "!/m/1"));
    }

    @Test
    public void jLyric() {
        String page = "<div class=\"caption\"><h2>Song J</h2></div><p id=\"lyricBody\">Line one<br>Line two</p>";
        pages.put("/j-lyric.net/1", page);
        pages.put("/www.other.net/1", page);
        // On a j-lyric.net page the title comes from the caption h2, the artist argument is kept,
        // and the lyrics keep their <br> tags.
        assertEquals("1|A|Song J|Line one<br>Line two|J-Lyric|/j-lyric.net/1", text(fetchFromJLyric(url + "/j-lyric.net/1", "A", null)));
        // The same page under another site name gives -3, keeping the given names and no lyrics.
        assertEquals("-3|A|T|null|J-Lyric|/www.other.net/1", text(fetchFromJLyric(url + "/www.other.net/1", "A", "T")));
    }

    @Test
    public void urbanLyricsAndPLyrics() {
        String u = "/www.urbanlyrics.com/";
        pages.put(u + "1", NAMES + "<div><!-- lyrics start -->Line one<br>[Chorus]Line two<!-- lyrics end --></div>");
        pages.put(u + "2", NAMES + "<div>Line one</div>");
        pages.put("/www.other.com/1", NAMES + "<div><!-- lyrics start -->Line one<!-- lyrics end --></div>");
        pages.put("/www.plyrics.com/1", "<div><!-- start of lyrics -->Line one<br>[Chorus]<!-- end of lyrics --></div>");
        // Lyrics are cut between the start and end comments, the bracketed [Chorus] tag is dropped
        // and line breaks re-indented; the names come from NAMES, not the artist argument.
        assertEquals("1|Band|Song|Line one\n   <br>Line two\n   |UrbanLyrics|/www.urbanlyrics.com/1",
                text(fetchFromUrbanLyrics(url + u + "1", "A", null)));
        // No lyrics comments give -1, a 404 gives -2, and another site gives -3.
        assertEquals("-1 -2 -3", flags(LyricsUtils::fetchFromUrbanLyrics, u + "2", u + "3", "/www.other.com/1"));
        // A song name with no quote after it is kept whole
        pages.put(u + "4", NAMES.replace("x=\"\";\r\n", "") + "<div><!-- lyrics start -->La<!-- lyrics end --></div>");
        assertEquals("Song", fetchFromUrbanLyrics(url + u + "4", "A", null).title);
        // Without the page script both names become ""
        assertEquals("1|||Line one\n   <br>\n   |PLyrics|/www.plyrics.com/1", text(fetchFromPLyrics(url + "/www.plyrics.com/1", "A", null)));
        // A 404 gives -2 and a refused connection -3.
        assertEquals("-2 -3", flags(LyricsUtils::fetchFromPLyrics, "/www.plyrics.com/2", "!/www.plyrics.com/1"));
    }

    @Test
    public void genius() {
        pages.put("/g/1", "<div class=\"text_title\">Song G</div><span class=\"text_artist\">Band G</span>"
                + "<div class=\"lyrics\"><p>[Intro]<br>\n<br>\nHi <a href=\"x\">there</a><br>\n[Chorus]<br>\nYo</p></div>");
        pages.put("/g/2", "<div class=\"lyrics\">[Instrumental]</div>");
        pages.put("/g/3", "<p>");
        // Title and artist come from the text_title and text_artist elements. Section tags and
        // empty lines go, the link is reduced to its text, and lines are joined by <br/>.
        assertEquals("1|Band G|Song G|Hi there<br/>Yo|Genius|/g/1", text(fetchFromGenius(url + "/g/1", null, "T")));
        // [Instrumental] gives -1 with empty text and the given names.
        assertEquals("-1|A|T||Genius|/g/2", text(fetchFromGenius(url + "/g/2", "A", "T")));
        // A 404 gives -2 and a page with no lyrics div gives -3.
        assertEquals("-2 -3", flags(LyricsUtils::fetchFromGenius, "/g/404", "/g/3"));
    }

    @Test
    public void lyricsWiki() {
        pages.put("/w/1", "<title>Band+W:Song W Lyrics</title><div class=\"lyricBox\">Line one<br>Line two[1][12]<div class=\"references\">ref</div></div>");
        pages.put("/w/2", "<title>B:S Lyrics</title><div class=\"lyricBox\">Unfortunately, we are not licensed to display the full lyrics for this song at the moment.</div>");
        pages.put("/w/3", "<title></title><div class=\"lyricBox\">La</div>");
        pages.put("/w/4", "<p>");
        // The title "Band+W:Song W Lyrics" splits at the colon, + becomes a space and " Lyrics" is
        // dropped; the references div is cut off.
        assertEquals("1|Band W|Song W|Line one\n<br>Line two[12]|LyricsWiki|/w/1", text(fetchFromLyricsWiki(url + "/w/1", null, null)));
        // The licensing notice gives -1 with names from the title but no text, source or URL.
        assertEquals("-1|B|S|null|null|null", text(fetchFromLyricsWiki(url + "/w/2", null, null)));
        // An edit link asks nothing
        assertEquals("-2 -2 -3 -3", flags(LyricsUtils::fetchFromLyricsWiki, "!/w/1?action=edit", "/w/3", "/w/4", "/w/404"));
    }

    @Test
    public void azLyrics() {
        String az = "/www.azlyrics.com/";
        // Lyrics start after the "Sorry about that." comment and end with their div, so the ad div
        // is left out and the [x] tag dropped.
        pages.put(az + "1", NAMES + "<div><!-- Sorry about that. -->Line one<br>[x]Line two</div><div>Ad</div>");
        pages.put(az + "2", NAMES + "<div>Line one</div>");
        // A page starting with ">" answers with a redirect to the given path.
        pages.put(az + "3", ">/search/3");
        pages.put("/search/3", "<div><!-- Sorry about that. -->Line one</div>");
        assertEquals("1|Band|Song|Line one\n   <br>Line two\n  |AZLyrics|/www.azlyrics.com/1",
                text(fetchFromAZLyrics(url + az + "1", null, null)));
        // jsoup follows the redirect off the site
        assertEquals("-1 -2 -3 -3", flags(LyricsUtils::fetchFromAZLyrics, az + "2", az + "4", az + "3", "!/www.azlyrics.com/1"));
        // An empty URL and one with no scheme throw IllegalArgumentException out of the fetcher
        // instead of returning a flag.
        for (String bad : new String[]{"", "www.azlyrics.com/1"}) {
            try {
                fail(fetchFromAZLyrics(bad, "A", "T").source);
            } catch (IllegalArgumentException e) {
            }
        }
    }

    @Test
    public void quickLyric() {
        pages.put("/q/1", "{\"body\": \"  La la\\n\"}");
        pages.put("/q/2", "{\"body\": ");
        // The body text is trimmed, the source is fixed and no source URL is set.
        assertEquals("1|A|T|La la|api.quicklyric.be/bollywood/|null", text(fetchFromQuickLyric(url + "/q/1", "A", "T")));
        // Truncated JSON and a 404 both give -3.
        assertEquals("-3 -3", flags(LyricsUtils::fetchFromQuickLyric, "/q/2", "/q/404"));
    }
}
