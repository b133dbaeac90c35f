package app.lyrics.util;

import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.collection.ImmutableSortedMap;
import com.google.firebase.database.core.CompoundWrite;
import com.google.firebase.database.core.DeferredValueVisitor;
import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.SnapshotHolder;
import com.google.firebase.database.core.utilities.DefaultClock;
import com.google.firebase.database.snapshot.BooleanNode;
import com.google.firebase.database.snapshot.ChildKey;
import com.google.firebase.database.snapshot.ChildrenNode;
import com.google.firebase.database.snapshot.DeferredValueNode;
import com.google.firebase.database.snapshot.DoubleNode;
import com.google.firebase.database.snapshot.EmptyNode;
import com.google.firebase.database.snapshot.LongNode;
import com.google.firebase.database.snapshot.Node;
import com.google.firebase.database.snapshot.StringNode;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.Streams;
import com.google.gson.internal.bind.TypeAdapters;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.MalformedJsonException;
import com.theartofdev.edmodo.cropper.CropImage;
import com.rentarel.a3dmusiq.MyApp;
import com.rentarel.a3dmusiq.R;
import com.rentarel.a3dmusiq.qlyrics.LyricsAndArtistInfo.ArtistInfo.ArtistInfo;
import com.rentarel.a3dmusiq.qlyrics.LyricsAndArtistInfo.lyrics.Lyrics;

import app.music.library.MediaEntry;
import app.music.library.MusicLibrary;
import app.music.library.Song;
import app.music.lyrics.fetch.Net;
import app.music.lyrics.fetch.db.ArtistBioDbHelper;
import app.music.lyrics.fetch.db.LyricsDbHelper;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.blurry.internal.BlurFactor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

import org.jsoup.Connection;
import org.jsoup.HttpStatusException;
import org.jsoup.helper.HttpConnection;
import org.jsoup.parser.Parser;
import org.jsoup.safety.Cleaner;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Collector;
import org.jsoup.select.Elements;
import org.jsoup.select.Evaluator;

public class LyricsUtils {
    /**
     * Both operands are reduced into [0, n) before subtracting, and the difference is reduced
     * again, so for positive n the result is always in [0, n). Example: subtractMod(1, 4, 5) gives
     * positiveMod(1 - 4, 5) = positiveMod(-3, 5) = 2. A zero n throws ArithmeticException from the
     * % operator.
     */
    public static final int subtractMod(int a, int b, int n) {
        return positiveMod(positiveMod(a, n) - positiveMod(b, n), n);
    }

    /**
     * Java's % keeps the sign of the dividend, so a negative remainder is shifted up by n.
     * Example: -7 % 3 is -1, which is returned as 2; 7 % 3 is 1 and is returned unchanged.
     */
    public static final int positiveMod(int a, int n) {
        int r = a % n;
        return r >= 0 ? r : r + n;
    }

    /**
     * Only Integer and Long are accepted. An Integer is widened, so 5 becomes 5L, while a Short, a
     * Double, a numeric String or null all yield null rather than a converted value.
     */
    public static Long toLongOrNull(Object value) {
        if (value instanceof Integer) {
            return Long.valueOf((long) ((Integer) value).intValue());
        }
        if (value instanceof Long) {
            return (Long) value;
        }
        return null;
    }

    /**
     * Like the other colour helpers, this reads through getColorResource, so MyApp.context must
     * already be set when it runs.
     */
    public static int getSecondaryTextColor() {
        return getColorResource(R.color.secondary_text_color);
    }

    /**
     * Both arguments are checked before anything is logged; an empty tag or message throws
     * IllegalArgumentException instead of writing. Every line goes out under the fixed log tag
     * "AudioPreview", with the caller's tag and message folded into the text as "TAG [ msg ]".
     */
    public static void logError(String TAG, String msg) {
        if (TextUtils.isEmpty(TAG)) {
            throw new IllegalArgumentException("'tag' cannot be empty!");
        } else if (TextUtils.isEmpty(msg)) {
            throw new IllegalArgumentException("'msg' cannot be empty!");
        } else {
            Log.e("AudioPreview", TAG + " [ " + msg + " ]");
        }
    }

    public static void requireNotNull(Object value) {
        if (value == null) {
            throw new IllegalArgumentException("Object must not be null");
        }
    }

    /**
     * Elements are joined with single slashes and no leading slash, so ["a", "b"] becomes "a/b",
     * while an empty list becomes "/". It is the counterpart of splitPath: splitPath("/a/b") gives
     * ["a", "b"], and joining that returns "a/b", without the leading slash.
     */
    public static String joinPath(List<String> pathList) {
        if (pathList.isEmpty()) {
            return "/";
        }
        // The flag puts a separator before every element except the first, so no trailing slash is
        // produced.
        boolean first = true;
        StringBuilder builder = new StringBuilder();
        for (String element : pathList) {
            if (!first) {
                builder.append("/");
            }
            first = false;
            builder.append(element);
        }
        return builder.toString();
    }

    public static int getPrimaryTextColor() {
        return getColorResource(R.color.primary_text_color);
    }

    public static void requireNotEmptyWithMessage(String string, String errorMessage) {
        if (string == null || string.length() == 0) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * Builds a map from artist name to small image URL out of the artist bios stored in the
     * offline table, making one database lookup per library artist through loadArtistInfoFromDb.
     * The throwaway Song carries only the name and id that the lookup query needs.
     */
    public static HashMap<String, String> getArtistInfoMap() {
        HashMap<String, String> hashMap = new HashMap<>();
        try {
            // The artist list is copied before iterating. A ConcurrentModificationException raised
            // while copying or iterating is swallowed, so callers may receive a partial map
            // instead of an exception.
            for (MediaEntry artist : new ArrayList<>(MusicLibrary.getInstance().artists)) {
                Song song = new Song();
                song.setArtist(artist.name);
                song.artistId = artist.id;
                ArtistInfo artistInfo = loadArtistInfoFromDb(song);
                // Entries whose stored myArtist is "[unknown]" are left out. Keys come from
                // artistInfo.artist, so two library artists that resolve to the same stored name
                // keep only the later image URL.
                if (artistInfo != null && !artistInfo.myArtist.equals("[unknown]")) {
                    hashMap.put(artistInfo.artist, artistInfo.imgSmallUrl);
                }
            }
        } catch (ConcurrentModificationException e) {
        }
        return hashMap;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException("Must be true");
        }
    }

    /**
     * Returns the first stored bio for the song's artist, parsed from JSON with Gson. It returns
     * null when the song is null, when no row matches or when anything throws. The query matches
     * by artist id or by artist name, so a row saved under either one is found.
     */
    public static ArtistInfo loadArtistInfoFromDb(Song song) {
        Cursor cursor = null;
        if (song == null) {
            return null;
        }
        SQLiteDatabase database = null;
        ArtistInfo artistInfo;
        try {
            database = new ArtistBioDbHelper(MyApp.context).getReadableDatabase();
            // Creating the table if absent lets the query run on a freshly created database
            // instead of failing with a missing-table error.
            database.execSQL("CREATE TABLE IF NOT EXISTS offline_artist_bio (_id INTEGER, song_artist TEXT, art_bio TEXT);");
            // Single quotes in the name are doubled so that a name like O'Brien stays inside the
            // quoted SQL literal; the final "1" limits the result to one row.
            cursor = database.query("offline_artist_bio", new String[]{"art_bio"}, "_id = " + song.artistId + " OR song_artist= '" + song.artist.replace("'", "''") + "'", null, null, null, null, "1");
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                artistInfo = new Gson().fromJson(cursor.getString(cursor.getColumnIndex("art_bio")), ArtistInfo.class);
            } else {
                artistInfo = null;
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
            return null;
        } catch (Throwable throwable) {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
            throw throwable;
        }
        if (cursor != null) {
            cursor.close();
        }
        database.close();
        return artistInfo;
    }

    /**
     * Themes 12 to 15 use a three-stop gradient and the other numbered themes two stops; 0, any
     * negative number and anything above 21 fall to the theme0 colours.
     */
    public static Drawable getThemeGradientDrawable(int currtheme) {
        switch (currtheme) {
            case 1:
                return createGradientDrawable(getColorResource(R.color.theme1_color1), getColorResource(R.color.theme1_color2));
            case 2:
                return createGradientDrawable(getColorResource(R.color.theme2_color1), getColorResource(R.color.theme2_color2));
            case 3:
                return createGradientDrawable(getColorResource(R.color.theme3_color1), getColorResource(R.color.theme3_color2));
            case 4:
                return createGradientDrawable(getColorResource(R.color.theme4_color1), getColorResource(R.color.theme4_color2));
            case 5:
                return createGradientDrawable(getColorResource(R.color.theme5_color1), getColorResource(R.color.theme5_color2));
            case 6:
                return createGradientDrawable(getColorResource(R.color.theme6_color1), getColorResource(R.color.theme6_color2));
            case 7:
                return createGradientDrawable(getColorResource(R.color.theme7_color1), getColorResource(R.color.theme7_color2));
            case 8:
                return createGradientDrawable(getColorResource(R.color.theme8_color1), getColorResource(R.color.theme8_color2));
            case 9:
                return createGradientDrawable(getColorResource(R.color.theme9_color1), getColorResource(R.color.theme9_color2));
            case 10:
                return createGradientDrawable(getColorResource(R.color.theme10_color1), getColorResource(R.color.theme10_color2));
            case 11:
                return createGradientDrawable(getColorResource(R.color.theme11_color1), getColorResource(R.color.theme11_color2));
            case 12:
                return createGradientDrawable(getColorResource(R.color.theme12_color1), getColorResource(R.color.theme12_color2), getColorResource(R.color.theme12_color3));
            case 13:
                return createGradientDrawable(getColorResource(R.color.theme13_color1), getColorResource(R.color.theme13_color2), getColorResource(R.color.theme13_color3));
            case 14:
                return createGradientDrawable(getColorResource(R.color.theme14_color1), getColorResource(R.color.theme14_color2), getColorResource(R.color.theme14_color3));
            case 15:
                return createGradientDrawable(getColorResource(R.color.theme15_color1), getColorResource(R.color.theme15_color2), getColorResource(R.color.theme15_color3));
            case 16:
                return createGradientDrawable(getColorResource(R.color.theme16_color1), getColorResource(R.color.theme16_color2));
            case 17:
                return createGradientDrawable(getColorResource(R.color.theme17_color1), getColorResource(R.color.theme17_color2));
            case 18:
                return createGradientDrawable(getColorResource(R.color.theme18_color1), getColorResource(R.color.theme18_color2));
            case 19:
                return createGradientDrawable(getColorResource(R.color.theme19_color1), getColorResource(R.color.theme19_color2));
            case 20:
                return createGradientDrawable(getColorResource(R.color.theme20_color1), getColorResource(R.color.theme20_color2));
            case 21:
                return createGradientDrawable(getColorResource(R.color.theme21_color1), getColorResource(R.color.theme21_color2));
            default:
                return createGradientDrawable(getColorResource(R.color.theme0_color1), getColorResource(R.color.theme0_color2));
        }
    }

    /**
     * Produces JSON text for plain values directly and hands maps and collections to
     * writeJsonValue. A String is quoted and escaped, a Boolean becomes true or false, and null
     * becomes the literal null. A Number that JSONObject.numberToString rejects, such as NaN or an
     * infinity, surfaces as IOException, as does any JSONException from the stringer.
     */
    public static String toJsonString(Object value) throws IOException {
        if (value == null) {
            return "null";
        } else if (value instanceof String) {
            return JSONObject.quote((String) value);
        } else {
            if (value instanceof Number) {
                try {
                    return JSONObject.numberToString((Number) value);
                } catch (JSONException e) {
                    throw new IOException("Could not serialize number", e);
                }
            } else if (value instanceof Boolean) {
                return ((Boolean) value).booleanValue() ? "true" : "false";
            } else {
                try {
                    JSONStringer stringer = new JSONStringer();
                    writeJsonValue(value, stringer);
                    return stringer.toString();
                } catch (JSONException e) {
                    throw new IOException("Failed to serialize JSON", e);
                }
            }
        }
    }

    /**
     * Resolves a colour resource id through MyApp.context's resources; the theme and colour
     * helpers in this class all route through here or through the same context.
     */
    public static int getColorResource(int colorRes) {
        return MyApp.context.getResources().getColor(colorRes);
    }

    /**
     * Returns status -2 for HttpStatusException or an index failure, -3 for IOException, -1 when the text
     * starts with "Instrumental", and 1 otherwise.
     */
    public static Lyrics fetchFromLyricsMania(String url, String artist, String title) {
        String lyricsText;
        try {
            // The same mobile user agent string is sent by each jsoup page fetcher in this class
            // except fetchFromLyricsWiki.
            Connection connection = connectToUrl(url);
            connection.userAgent("Mozilla/5.0 (Linux; U; Android 6.0.1; ko-kr; Build/IML74K) AppleWebkit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
            org.jsoup.nodes.Document page = connection.get();
            // get(0) throws IndexOutOfBoundsException when the page has no lyrics-body element,
            // and the catch below maps that to status -2.
            String bodyHtml = page.getElementsByClass("lyrics-body").get(0).html();
            // The basic whitelist plus div is kept so that the cleaned HTML still carries the
            // strong and closing div tags that mark where the text starts and ends.
            Whitelist whitelist = Whitelist.basic();
            whitelist.addTags(new String[]{"div"});
            String cleanHtml = extractTextFromHtml(bodyHtml, "", whitelist);
            // The text starts 10 characters after the start of the first </strong>, one character
            // past the 9-character tag, and ends before the last </div>. A missing end marker
            // makes substring throw StringIndexOutOfBoundsException, which is a subclass of
            // IndexOutOfBoundsException, so it also yields -2.
            lyricsText = cleanHtml.substring(cleanHtml.indexOf("</strong>") + 10, cleanHtml.lastIndexOf("</div>"));
            Elements select = page.getElementsByTag("meta");
            select.attr("name", "keywords");
            // Keywords come from the content attribute of the first meta element, split on commas;
            // the first keyword serves as the title when none was given.
            String[] keywords = select.get(0).attr("content").split(",");
            if (artist == null) {
                artist = page.getElementsByClass("lyrics-nav-menu").get(0).getElementsByTag("a").get(0).text();
            }
            if (title == null) {
                title = keywords[0];
            }
        } catch (HttpStatusException | IndexOutOfBoundsException e) {
            return new Lyrics(-2);
        } catch (IOException e) {
            return new Lyrics(-3);
        }
        // Only the start of the text is checked. Lyrics that begin with "Instrumental" return -1
        // with no artist, title or text set.
        if (lyricsText.startsWith("Instrumental")) {
            return new Lyrics(-1);
        }
        Lyrics lyrics = new Lyrics(1);
        lyrics.artist = artist;
        lyrics.title = title;
        lyrics.sourceURL = url;
        lyrics.source = "www.lyricsmania.com";
        lyrics.lyricsText = lyricsText.trim();
        return lyrics;
    }

    /**
     * Unlike the other page fetchers, this one only prints an IOException. It still returns a
     * Lyrics with status -3 when no text was read and 1 otherwise, and it fills in artist, title,
     * source and URL in both cases.
     */
    public static Lyrics fetchFromJLyric(String url, String artist, String title) {
        String lyricsText = null;
        try {
            Connection connection = connectToUrl(url);
            connection.userAgent("Mozilla/5.0 (Linux; U; Android 6.0.1; ko-kr; Build/IML74K) AppleWebkit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
            org.jsoup.nodes.Document page = connection.get();
            // A final location outside the expected domain after redirects is turned into an
            // IOException, so it ends in status -3.
            if (!page.location().contains("j-lyric.net")) {
                throw new IOException("Redirected to wrong domain " + page.location());
            }
            // select(...).html() gives an empty string rather than null when the element is
            // missing, so a page without the lyric body still returns status 1 with empty text.
            lyricsText = page.select("p#lyricBody").html();
            if (artist == null) {
                // The artist is read from a fixed nesting depth under the first div.body; any
                // change in that structure throws IndexOutOfBoundsException, which this method
                // does not catch.
                artist = page.select("div.body").get(0).child(0).child(0).child(0).child(0).child(0).text();
            }
            if (title == null) {
                title = page.select("div.caption").get(0).child(0).text();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Lyrics lyrics = lyricsText == null ? new Lyrics(-3) : new Lyrics(1);
        lyrics.artist = artist;
        lyrics.title = title;
        lyrics.lyricsText = lyricsText;
        lyrics.source = "J-Lyric";
        lyrics.sourceURL = url;
        return lyrics;
    }

    /**
     * Null or empty input throws IllegalArgumentException through requireNotEmptyWithMessage. A
     * string that java.net.URL rejects is rethrown as IllegalArgumentException with the cause
     * attached, so callers only have to handle jsoup's IOException when they later call get().
     */
    public static Connection connectToUrl(String url) {
        requireNotEmptyWithMessage(url, "Must supply a valid URL");
        try {
            return HttpConnection.connect(new URL(url));
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Malformed URL: " + url, e);
        }
    }

    /**
     * Converts a JSONObject into a HashMap presized to the object's key count. Each value goes
     * through unwrapJson, so nested objects become maps, arrays become lists and JSONObject.NULL
     * becomes null.
     */
    public static Map<String, Object> jsonObjectToMap(JSONObject object) throws JSONException {
        HashMap<String, Object> map = new HashMap<>(object.length());
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, unwrapJson(object.get(key)));
        }
        return map;
    }

    /**
     * Returns status -2 for HttpStatusException, -3 for IOException or a page outside the site, -1 when the
     * lyrics markers are absent, and 1 otherwise.
     */
    public static Lyrics fetchFromUrbanLyrics(String url, String artist, String title) {
        String html;
        try {
            Connection connection = connectToUrl(url);
            connection.userAgent("Mozilla/5.0 (Linux; U; Android 6.0.1; ko-kr; Build/IML74K) AppleWebkit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
            org.jsoup.nodes.Document page = connection.get();
            if (!page.location().contains("www.urbanlyrics.com/")) {
                throw new IOException("Redirected to wrong domain " + page.location());
            }
            html = page.html();
        } catch (HttpStatusException e) {
            return new Lyrics(-2);
        } catch (IOException e) {
            e.printStackTrace();
            return new Lyrics(-3);
        }
        // DOTALL lets the capture span line breaks, and the greedy group reaches to the last end
        // marker in the page.
        Matcher matcher = Pattern.compile("<!-- lyrics start -->(.*)<!-- lyrics end -->", Pattern.DOTALL).matcher(html);
        // When either artist or title is missing, both are replaced from the page script, so a
        // supplied artist is overwritten if only the title was null. With no script match, both
        // become empty strings.
        if (artist == null || title == null) {
            Matcher nameMatcher = Pattern.compile("ArtistName = \"(.*)\";\r\nSongName = \"(.*)\";\r\n", Pattern.DOTALL).matcher(html);
            if (nameMatcher.find()) {
                String artistName = nameMatcher.group(1);
                String songName = nameMatcher.group(2);
                // The song name is cut at the first '"'; without one it is kept whole.
                title = songName.indexOf('"') < 0 ? songName : songName.substring(0, songName.indexOf('"'));
                artist = artistName;
            } else {
                artist = "";
                title = "";
            }
        }
        if (matcher.find()) {
            Lyrics lyrics = new Lyrics(1);
            lyrics.artist = artist;
            // Every bracketed run such as "[Chorus]" or "[x2]" is removed from the captured text;
            // the HTML inside the capture is otherwise kept as it is.
            lyrics.lyricsText = matcher.group(1).replaceAll("\\[[^\\[]*\\]", "");
            lyrics.title = title;
            lyrics.sourceURL = url;
            lyrics.source = "UrbanLyrics";
            return lyrics;
        }
        return new Lyrics(-1);
    }

    /**
     * Returns -2 on an HTTP error status, and -3 on any other IOException or when the page has no
     * .lyrics element. Otherwise the status is 1, or -1 when the cleaned text is exactly
     * "[Instrumental]". Artist and title are read from the page only when the artist argument is
     * null.
     */
    public static Lyrics fetchFromGenius(String url, String artist, String title) {
        org.jsoup.nodes.Document page;
        String lyricsText;
        try {
            Connection connection = connectToUrl(url);
            connection.userAgent("Mozilla/5.0 (Linux; U; Android 6.0.1; ko-kr; Build/IML74K) AppleWebkit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
            page = connection.get();
            Elements lyricsElements = page.select(".lyrics");
            // Throwing StringIndexOutOfBoundsException here sends an empty selection to the same
            // -3 return as a network failure.
            if (lyricsElements.isEmpty()) {
                throw new StringIndexOutOfBoundsException();
            }
            String lyricsHtml = lyricsElements.html();
            // An empty whitelist plus br strips every tag except line breaks, leaving text
            // separated by <br> markers for the split below.
            Whitelist whitelist = new Whitelist();
            whitelist.addTags(new String[]{"br"});
            lyricsText = extractTextFromHtml(lyricsHtml, "", whitelist).trim();
        } catch (HttpStatusException e) {
            return new Lyrics(-2);
        } catch (IOException | StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            return new Lyrics(-3);
        }
        if (artist == null) {
            // Both fields are read when the artist is missing, so a given title is replaced too. A
            // missing text_title or text_artist element throws IndexOutOfBoundsException, which is
            // not caught.
            title = page.getElementsByClass("text_title").get(0).text();
            artist = page.getElementsByClass("text_artist").get(0).text();
        }
        Lyrics lyrics = new Lyrics(1);
        if ("[Instrumental]".equals(lyricsText)) {
            lyrics = new Lyrics(-1);
        }
        // Drop section headers like [Chorus] and leading blank lines
        Pattern pattern = Pattern.compile("\\[.+\\]");
        StringBuilder builder = new StringBuilder();
        // Lines are split on "<br> " including the trailing space. A line counts as a header only
        // after all of its whitespace is removed, so "[ Verse 1 ]" is dropped as well as "[Verse
        // 1]", and blank lines before the first kept line are skipped because the builder is still
        // empty.
        String[] lines = lyricsText.split("<br> ");
        for (String line : lines) {
            String compactLine = line.replaceAll("\\s", "");
            if (!pattern.matcher(compactLine).matches() && (!compactLine.isEmpty() || builder.length() != 0)) {
                // Non-printable characters are stripped from each kept line, and each line is
                // followed by "<br/>".
                builder.append(line.replaceAll("\\P{Print}", ""));
                builder.append("<br/>");
            }
        }
        // Removing the last 5 characters drops the final "<br/>", which is exactly 5 characters
        // long; an empty builder is left as it is.
        if (builder.length() > 5) {
            builder.delete(builder.length() - 5, builder.length());
        }
        lyrics.artist = artist;
        lyrics.title = title;
        // NFD normalisation splits each accented character into its base letter plus a combining
        // mark before the text is stored.
        lyrics.lyricsText = Normalizer.normalize(builder.toString(), Normalizer.Form.NFD);
        lyrics.sourceURL = url;
        lyrics.source = "Genius";
        new StringBuilder("Lyrics downloaded from Genius ").append(lyrics.details).toString();
        return lyrics;
    }

    /**
     * Reads the first-launch time in epoch milliseconds from the "apprater" preferences. The
     * result is true once a nonzero time is stored and the clock has reached it; a missing value
     * reads as 0 and gives false, and so does a stored time in the future.
     */
    public static boolean hasFirstLaunchDate() {
        Long firstLaunch = MyApp.context.getSharedPreferences("apprater", 0).getLong("date_firstlaunch", 0L);
        if (firstLaunch.longValue() == 0 || System.currentTimeMillis() < firstLaunch.longValue() + 0) {
            return false;
        }
        return true;
    }

    /**
     * The camera output file has a fixed name in the external cache directory, so each capture
     * overwrites the last one. Null comes back when the external cache is unavailable, and
     * openImagePicker then leaves the output extra unset.
     */
    public static Uri getImagePickerResultUri(Context context) {
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir != null) {
            return Uri.fromFile(new File(externalCacheDir.getPath(), "pickImageResult.jpeg"));
        }
        return null;
    }

    /**
     * Returns true only on API 23 or later, when CAMERA appears in the app's requested permissions
     * and checkSelfPermission does not return 0 for it. Below API 23, or when the permission is
     * not declared, it returns false. openImagePicker adds camera intents only when this returns
     * false.
     */
    public static boolean hasCameraPermission(Context context) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= 23) {
            boolean declaredInManifest = false;
            String packageName = context.getPackageName();
            try {
                String[] requestedPermissions = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
                if (requestedPermissions != null && requestedPermissions.length > 0) {
                    for (String permission : requestedPermissions) {
                        if (permission.equalsIgnoreCase("android.permission.CAMERA")) {
                            declaredInManifest = true;
                            break;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A failed package lookup is treated as the permission not being declared.
                declaredInManifest = false;
            }
            if (declaredInManifest && context.checkSelfPermission("android.permission.CAMERA") != 0) {
                return true;
            }
        }
        return result;
    }

    /**
     * Stores the lyrics as Gson JSON under the song's id and title, unless a row with both already
     * exists. Returns false for a null song or null lyrics, or when an Exception is thrown.
     * Otherwise it returns true, both when the row was already there and after the insert, whose
     * return value is not checked.
     */
    public static boolean saveLyricsToDbChecked(Lyrics lyrics, Song currSong) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        if (currSong == null || lyrics == null) {
            return false;
        }
        try {
            database = new LyricsDbHelper(MyApp.context).getWritableDatabase();
            database.execSQL("CREATE TABLE IF NOT EXISTS offline_lyrics (_id INTEGER, song_title TEXT, lyric TEXT);");
            // The existence check needs id and title to match together, so the same id stored
            // under a new title gets a second row.
            cursor = database.query("offline_lyrics", new String[]{"song_title"}, "_id = " + currSong.id + " AND song_title= '" + currSong.title.replace("'", "''") + "'", null, null, null, null, "1");
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
                return true;
            }
            String json = new Gson().toJson(lyrics);
            ContentValues contentValues = new ContentValues();
            contentValues.put("lyric", json);
            contentValues.put("song_title", currSong.title);
            contentValues.put("_id", Integer.valueOf(currSong.id));
            database.insert("offline_lyrics", null, contentValues);
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
            return true;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
            return false;
        } catch (Throwable throwable) {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
            throw throwable;
        }
    }

    /**
     * Parses a JSON object string into nested maps and lists through jsonObjectToMap. Text that is
     * not a JSON object, such as "[1]" or "42", surfaces as IOException wrapping the
     * JSONException.
     */
    public static Map<String, Object> jsonStringToMap(String json) throws IOException {
        try {
            return jsonObjectToMap(new JSONObject(json));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * True only when a row matches both the title and the song id. A null title throws
     * NullPointerException on replace, and the Exception catch turns that into false, as it does
     * any database error.
     */
    public static boolean isLyricsPresentInDb(String title, int songId) {
        StringBuilder sb = new StringBuilder();
        sb.append("isLyricsPresentInDB: ");
        sb.append(title);
        sb.append(" ");
        sb.append(songId);
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = new LyricsDbHelper(MyApp.context).getReadableDatabase();
            database.execSQL("CREATE TABLE IF NOT EXISTS offline_lyrics (_id INTEGER, song_title TEXT, lyric TEXT);");
            cursor = database.query("offline_lyrics", new String[]{"lyric"}, "song_title = '" + title.replace("'", "''") + "'  AND _id = " + songId, null, null, null, null, "1");
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
                return false;
            }
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
            return true;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
            return false;
        } catch (Throwable throwable) {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
            throw throwable;
        }
    }

    /**
     * Parses a full HTML document with an empty base URI, so relative links stay unresolved.
     */
    public static org.jsoup.nodes.Document parseHtml(String html) {
        return Parser.parse(html, "");
    }

    /**
     * Characters that are equal as given always match. With ignoreCase, both the upper-case and
     * the lower-case mappings are compared, because for some characters only one of the two folds
     * them together.
     */
    public static final boolean charsEqualIgnoreCase(char first, char second, boolean ignoreCase) {
        if (first == second) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        if (Character.toUpperCase(first) == Character.toUpperCase(second) || Character.toLowerCase(first) == Character.toLowerCase(second)) {
            return true;
        }
        return false;
    }

    // Parses html as a body fragment of a fresh shell document
    public static org.jsoup.nodes.Document parseHtmlWithBaseUri(String html, String baseUri) {
        org.jsoup.nodes.Document shell = org.jsoup.nodes.Document.createShell(baseUri);
        org.jsoup.nodes.Element context = shell.body();
        // The body serves as the parse context, so the fragment is parsed under body rules.
        List<org.jsoup.nodes.Node> nodes = Parser.parseFragment(html, context, baseUri);
        org.jsoup.nodes.Node[] nodesArray = (org.jsoup.nodes.Node[]) nodes.toArray(new org.jsoup.nodes.Node[nodes.size()]);
        // Nodes from index 1 onward are detached from the parse tree, last first. appendChild
        // below then moves every node, node 0 included, under the body in their original order.
        for (int index = nodesArray.length - 1; index > 0; index--) {
            nodesArray[index].remove();
        }
        for (org.jsoup.nodes.Node dependent : nodesArray) {
            context.appendChild(dependent);
        }
        return shell;
    }

    /**
     * Deletes only rows whose _id is -1 and whose title matches, and returns true when at least
     * one row was removed. A null title throws on replace and yields false through the catch.
     */
    public static boolean deleteInstrumentalLyricsFromDb(String title) {
        SQLiteDatabase database = null;
        try {
            database = new LyricsDbHelper(MyApp.context).getReadableDatabase();
            database.execSQL("CREATE TABLE IF NOT EXISTS offline_lyrics (_id INTEGER, song_title TEXT, lyric TEXT);");
            int deleted = database.delete("offline_lyrics", "song_title = '" + title.replace("'", "''") + "'  AND _id = -1", null);
            if (database != null) {
                database.close();
            }
            if (deleted < 1) {
                return false;
            }
            return true;
        } catch (Exception e) {
            if (database != null) {
                database.close();
            }
            return false;
        } catch (Throwable throwable) {
            if (database != null) {
                database.close();
            }
            throw throwable;
        }
    }

    /**
     * Throws when the condition is true, the opposite sense from checkArgumentWithMessage and
     * checkArgument.
     */
    public static void checkNotTrueWithMessage(boolean condition, String msg) {
        if (condition) {
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * Deletes every row with the song's id whatever its title, so several rows saved under
     * different titles for one id all go. Returns true when at least one row was removed.
     */
    public static boolean deleteLyricsFromDb(Song currSong) {
        SQLiteDatabase database = null;
        if (currSong == null) {
            return false;
        }
        boolean deleted;
        try {
            database = new LyricsDbHelper(MyApp.context).getReadableDatabase();
            database.execSQL("CREATE TABLE IF NOT EXISTS offline_lyrics (_id INTEGER, song_title TEXT, lyric TEXT);");
            deleted = database.delete("offline_lyrics", "_id = " + currSong.id, null) >= 1;
        } catch (Exception e) {
            if (database != null) {
                database.close();
            }
            return false;
        } catch (Throwable throwable) {
            if (database != null) {
                database.close();
            }
            throw throwable;
        }
        database.close();
        return deleted;
    }

    /**
     * Returns a crop-activity builder created with a null source URI.
     */
    public static CropImage.ActivityBuilder createDefaultColorTheme() {
        return new CropImage.ActivityBuilder(null);
    }

    /**
     * Converts the colour to HSV and scales only the value channel, so a factor of 0.5 halves the
     * brightness while hue and saturation stay. HSVToColor without an alpha argument makes the
     * result fully opaque, so any alpha on the input is lost.
     */
    public static int adjustColorBrightness(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = hsv[2] * factor;
        return Color.HSVToColor(hsv);
    }

    public static int getWhiteColor() {
        return MyApp.context.getResources().getColor(R.color.colorwhite);
    }

    /**
     * Colours run from top-left to bottom-right. Fewer than two colours throws
     * IllegalStateException, which is why every theme branch passes two or three.
     */
    public static Drawable createGradientDrawable(int... colors) {
        if (colors.length >= 2) {
            return new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
        }
        throw new IllegalStateException("Need at least 2 colors");
    }

    public static final int minInt(int first, int second) {
        return first > second ? second : first;
    }

    public static int getDarkGrayColor() {
        return getColorResource(R.color.dark_gray3);
    }

    public static void requireNotNullWithMessage(Object obj, String msg) {
        if (obj == null) {
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * Delegates to toJsonString, which sends a Map through writeJsonValue as a JSON object.
     */
    public static String toJsonStringFromMap(Map<String, Object> map) throws IOException {
        return toJsonString(map);
    }

    /**
     * Runs the evaluator against start and all of its descendants and collects every element that
     * matches.
     */
    public static Elements selectElements(Evaluator parser, org.jsoup.nodes.Element start) {
        return Collector.collect(parser, start);
    }

    /**
     * Returns -2 for an edit URL or for text shorter than 3 characters, -3 for network failures or
     * an unexpected page layout, -1 for the not-licensed notice or an instrumental page, and 1
     * with the text otherwise. Only the status 1 result keeps the hints, the source and the URL.
     */
    public static Lyrics fetchFromLyricsWiki(String url, String artistHint, String titleHint) {
        if (url.endsWith("action=edit")) {
            return new Lyrics(-2);
        }
        String lyricsText;
        String artist;
        String title;
        try {
            Connection connection = connectToUrl(url);
            org.jsoup.nodes.Document page = connection.get();
            // get(0) throws when there is no div.lyricBox, and the catch maps that to -3.
            org.jsoup.nodes.Element lyricBox = page.select("div.lyricBox").get(0);
            // Reference blocks are removed before the HTML is read, so their text does not end up
            // in the lyrics.
            Iterator<org.jsoup.nodes.Element> iterator = lyricBox.getElementsByClass("references").iterator();
            while (iterator.hasNext()) {
                iterator.next().remove();
            }
            String boxHtml = lyricBox.html();
            // Pretty printing is turned off so that the cleaned HTML keeps its own line layout and
            // jsoup does not reflow it.
            org.jsoup.nodes.Document.OutputSettings outputSettings = new org.jsoup.nodes.Document.OutputSettings();
            outputSettings.prettyPrint(false);
            Whitelist whitelist = new Whitelist();
            whitelist.addTags(new String[]{"br"});
            org.jsoup.nodes.Document dirty = parseHtmlWithBaseUri(boxHtml, "");
            org.jsoup.nodes.Document clean = new Cleaner(whitelist).clean(dirty);
            clean.outputSettings(outputSettings);
            String cleanHtml = clean.body().html();
            // Numeric character entities are decoded only when "&#" appears. Bracketed
            // single-digit reference marks such as "[1]" are removed, while "[12]" stays because
            // the pattern allows exactly one digit.
            lyricsText = (cleanHtml.contains("&#") ? Parser.unescapeEntities(cleanHtml, true) : cleanHtml).replaceAll("\\[\\d\\]", "").trim();
            String pageTitle = page.getElementsByTag("title").get(0).text();
            // The page title is cut at the first character with code 58. The text before it
            // becomes the artist, and the text between it and the last "Lyrics" becomes the title,
            // whenever no hint was given. If either is missing, substring throws
            // StringIndexOutOfBoundsException, which is caught above as -3.
            int indexOf = pageTitle.indexOf(58);
            if (artistHint == null) {
                artist = pageTitle.substring(0, indexOf).trim();
            } else {
                artist = artistHint;
            }
            if (titleHint == null) {
                title = pageTitle.substring(indexOf + 1, pageTitle.lastIndexOf("Lyrics")).trim();
            } else {
                title = titleHint;
            }
        } catch (IndexOutOfBoundsException | IOException e) {
            return new Lyrics(-3);
        }
        try {
            // Both names are URL-decoded, so a "+" becomes a space; this applies to hints passed
            // in as well as to names read from the page.
            artist = URLDecoder.decode(artist, "UTF-8");
            title = URLDecoder.decode(title, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The not-licensed notice and the exact text "Instrumental <br />" give -1, with only
        // artist and title filled in.
        if (lyricsText.contains("Unfortunately, we are not licensed to display the full lyrics for this song at the moment.") || lyricsText.equals("Instrumental <br />")) {
            Lyrics lyrics = new Lyrics(-1);
            lyrics.artist = artist;
            lyrics.title = title;
            return lyrics;
        } else if (!lyricsText.equals("") && lyricsText.length() >= 3) {
            Lyrics lyrics = new Lyrics(1);
            lyrics.artist = artist;
            lyrics.title = title;
            lyrics.artistHint = artistHint;
            lyrics.titleHint = titleHint;
            lyrics.lyricsText = lyricsText;
            lyrics.source = "LyricsWiki";
            lyrics.sourceURL = url;
            return lyrics;
        }
        return new Lyrics(-2);
    }

    /**
     * Parses any single JSON value, not only objects: "42" gives an Integer, "[1,2]" a list and
     * "null" gives null. A JSONException becomes IOException.
     */
    public static Object parseJsonString(String json) throws IOException {
        try {
            return unwrapJson(new JSONTokener(json).nextValue());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * Uses the theme's widget accent colour, scaled in brightness by a per-theme factor: 1.0 keeps
     * it, and 0.5, which every theme from 10 up uses, halves the HSV value. An unknown theme falls
     * back to yellow at 0.6.
     */
    public static int getThemeAccentColor() {
        switch (MyApp.currentTheme) {
            case 1:
                return adjustColorBrightness(getColorResource(R.color.theme1_color2_widget), 1.0f);
            case 2:
                return adjustColorBrightness(getColorResource(R.color.theme2_color2_widget), 0.7f);
            case 3:
                return adjustColorBrightness(getColorResource(R.color.theme3_color2_widget), 1.0f);
            case 4:
                return adjustColorBrightness(getColorResource(R.color.theme4_color2_widget), 1.0f);
            case 5:
                return adjustColorBrightness(getColorResource(R.color.theme5_color2_widget), 0.8f);
            case 6:
                return adjustColorBrightness(getColorResource(R.color.theme6_color2_widget), 0.9f);
            case 7:
                return adjustColorBrightness(getColorResource(R.color.theme7_color2_widget), 1.0f);
            case 8:
                return adjustColorBrightness(getColorResource(R.color.theme8_color2_widget), 0.8f);
            case 9:
                return adjustColorBrightness(getColorResource(R.color.theme9_color2_widget), 0.8f);
            case 10:
                return adjustColorBrightness(getColorResource(R.color.theme10_color2_widget), 0.5f);
            case 11:
                return adjustColorBrightness(getColorResource(R.color.theme11_color2_widget), 0.5f);
            case 12:
                return adjustColorBrightness(getColorResource(R.color.theme12_color2_widget), 0.5f);
            case 13:
                return adjustColorBrightness(getColorResource(R.color.theme13_color2_widget), 0.5f);
            case 14:
                return adjustColorBrightness(getColorResource(R.color.theme14_color2_widget), 0.5f);
            case 15:
                return adjustColorBrightness(getColorResource(R.color.theme15_color2_widget), 0.5f);
            case 16:
                return adjustColorBrightness(getColorResource(R.color.theme16_color2_widget), 0.5f);
            case 17:
                return adjustColorBrightness(getColorResource(R.color.theme17_color2_widget), 0.5f);
            case 18:
                return adjustColorBrightness(getColorResource(R.color.theme18_color2_widget), 0.5f);
            case 19:
                return adjustColorBrightness(getColorResource(R.color.theme19_color2_widget), 0.5f);
            case 20:
                return adjustColorBrightness(getColorResource(R.color.theme20_color2_widget), 0.5f);
            case 21:
                return adjustColorBrightness(getColorResource(R.color.theme21_color2_widget), 0.5f);
            default:
                return adjustColorBrightness(Color.YELLOW, 0.6f);
        }
    }

    /**
     * Recurses depth-first, turning objects into maps and arrays into lists of the same length and
     * order. JSONObject.NULL maps to null, and every other value, such as a String or an Integer,
     * is returned as it is. A plain Java null argument throws NullPointerException at equals.
     */
    public static Object unwrapJson(Object object) throws JSONException {
        if (object instanceof JSONObject) {
            return jsonObjectToMap((JSONObject) object);
        }
        if (object instanceof JSONArray) {
            JSONArray array = (JSONArray) object;
            ArrayList<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(unwrapJson(array.get(i)));
            }
            return list;
        } else if (!object.equals(JSONObject.NULL)) {
            return object;
        } else {
            return null;
        }
    }

    /**
     * Computes the edit distance case-insensitively in the US locale with a single rolling row, so
     * memory grows only with the length of the second string. Example: "Kitten" and "sitting" give
     * 3: substitute k with s, substitute e with i, and insert g.
     */
    public static int levenshteinDistance(String first, String second) {
        String lowerFirst = first.toLowerCase(Locale.US);
        String lowerSecond = second.toLowerCase(Locale.US);
        int[] costs = new int[lowerSecond.length() + 1];
        for (int i = 0; i < costs.length; i++) {
            costs[i] = i;
        }
        for (int i = 1; i <= lowerFirst.length(); i++) {
            // costs[0] is the cost of deleting the first i characters of the first string.
            costs[0] = i;
            int firstIndex = i - 1;
            // diagonal holds the previous row's value at column j - 1; it starts as the previous
            // row's costs[0], which is i - 1.
            int diagonal = firstIndex;
            for (int j = 1; j <= lowerSecond.length(); j++) {
                int above = costs[j];
                int secondIndex = j - 1;
                // above is the previous row's cost at j, reached by a deletion, and costs[j - 1]
                // is already this row's cost at j - 1, reached by an insertion; one edit is added
                // to the cheaper of the two.
                int insertOrDelete = Math.min(above, costs[secondIndex]) + 1;
                if (lowerFirst.charAt(firstIndex) != lowerSecond.charAt(secondIndex)) {
                    // A mismatch adds one to the diagonal for a substitution; a match carries the
                    // diagonal over at no cost.
                    diagonal++;
                }
                int min = Math.min(insertOrDelete, diagonal);
                // The old costs[j] is saved as the next column's diagonal before it is
                // overwritten.
                diagonal = costs[j];
                costs[j] = min;
            }
        }
        return costs[lowerSecond.length()];
    }

    /**
     * True only on API 23 or later, when READ_EXTERNAL_STORAGE is not granted and opening the URI
     * fails. If the stream opens, the permission is not needed and false comes back. Below API 23,
     * or with the permission granted, the result is false without opening anything.
     */
    public static boolean hasReadableImageUri(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT >= 23 && context.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != 0) {
            boolean permissionRequired = true;
            try {
                InputStream inputStream = context.getContentResolver().openInputStream(uri);
                if (inputStream != null) {
                    inputStream.close();
                }
                permissionRequired = false;
            } catch (Exception e) {
            }
            if (permissionRequired) {
                return true;
            }
        }
        return false;
    }

    /**
     * node.getPriority() must be empty, and the node must be empty or a DoubleNode, StringNode or
     * DeferredValueNode. This matches the message thrown by toPriorityNode: string, double,
     * ServerValue or null.
     */
    public static boolean isValidPriority(Node node) {
        return node.getPriority().isEmpty() && (node.isEmpty() || (node instanceof DoubleNode) || (node instanceof StringNode) || (node instanceof DeferredValueNode));
    }

    /**
     * Map keys ".priority" and ".value" are lifted off before the value is examined. A map holding
     * ".sv" is kept whole as a DeferredValueNode. Other child keys starting with "." are skipped, and children
     * that come out empty are dropped. List indices become the keys "0", "1", and so on, and an
     * Integer is widened to a long.
     */
    public static Node parseNode(Object value, Node priority) {
        try {
            if (value instanceof Map) {
                Map map = (Map) value;
                if (map.containsKey(".priority")) {
                    // A ".priority" entry replaces the priority argument and is validated by
                    // toPriorityNode, which throws for anything other than a string, a number, a
                    // server value or null.
                    priority = toPriorityNode(null, map.get(".priority"));
                }
                if (map.containsKey(".value")) {
                    // When ".value" is present, the wrapped value is parsed in place of the map,
                    // so {".value": "a", ".priority": 1} becomes the StringNode "a" with priority
                    // 1.0.
                    value = map.get(".value");
                }
            }
            if (value == null) {
                // null, and any map or list left with no non-empty children, becomes
                // EmptyNode.Empty().
                return EmptyNode.Empty();
            }
            if (value instanceof String) {
                return new StringNode((String) value, priority);
            }
            if (value instanceof Long) {
                return new LongNode((Long) value, priority);
            }
            if (value instanceof Integer) {
                return new LongNode((long) ((Integer) value).intValue(), priority);
            }
            if (value instanceof Double) {
                return new DoubleNode((Double) value, priority);
            }
            if (value instanceof Boolean) {
                return new BooleanNode((Boolean) value, priority);
            }
            if (value instanceof Map) {
                Map serverValueMap = (Map) value;
                // A ".sv" map becomes a DeferredValueNode, which resolveNodeValue later swaps for
                // the entry named by that key.
                if (serverValueMap.containsKey(".sv")) {
                    return new DeferredValueNode(serverValueMap, priority);
                }
            }
            if ((value instanceof Map) || (value instanceof List)) {
                // The map is presized to the input's entry count. Children are parsed with toNode,
                // so they start with an empty priority unless their own map carries ".priority".
                Map hashMap = value instanceof Map ? new HashMap<>(((Map) value).size()) : new HashMap<>(((List) value).size());
                if (value instanceof Map) {
                    Map childMap = (Map) value;
                    for (String key : (Set<String>) childMap.keySet()) {
                        if (!key.startsWith(".")) {
                            Node child = toNode(childMap.get(key));
                            if (!child.isEmpty()) {
                                hashMap.put(ChildKey.fromString(key), child);
                            }
                        }
                    }
                } else {
                    List list = (List) value;
                    // Null and empty entries are dropped without renumbering, so ["x", null, "y"]
                    // becomes the children "0" and "2".
                    for (int i = 0; i < list.size(); i++) {
                        String key = String.valueOf(i);
                        Node child = toNode(list.get(i));
                        if (!child.isEmpty()) {
                            hashMap.put(ChildKey.fromString(key), child);
                        }
                    }
                }
                // Children are sorted by key name. A map or list with no non-empty children
                // collapses to EmptyNode, so {"a": null} and [] both yield EmptyNode.Empty() and
                // lose any priority.
                return hashMap.isEmpty() ? EmptyNode.Empty() : new ChildrenNode(ImmutableSortedMap.Builder.fromMap(hashMap, ChildrenNode.NAME_ONLY_COMPARATOR), priority);
            }
            // Any value of another class, such as a Float, throws DatabaseException. A
            // ClassCastException, for example from a map key that is not a String, is rewrapped as
            // DatabaseException.
            throw new DatabaseException("Failed to parse node with class " + value.getClass().toString());
        } catch (ClassCastException e) {
            throw new DatabaseException("Failed to parse node", e);
        }
    }

    /**
     * Parses with an empty starting priority; only a ".priority" key inside the value can set one.
     */
    public static Node toNode(Object value) {
        return parseNode(value, EmptyNode.Empty());
    }

    /**
     * Parses the value and checks that it can serve as a priority. parseNode returns whole numbers
     * as LongNode, and these are turned into DoubleNode, so 5 becomes 5.0 and passes
     * isValidPriority; a map with children or a Boolean fails. The error message names the path
     * when one is given and says "Node" otherwise.
     */
    public static Node toPriorityNode(Path path, Object value) {
        Node node = toNode(value);
        if (node instanceof LongNode) {
            node = new DoubleNode((double) ((Long) node.getValue()).longValue(), EmptyNode.Empty());
        }
        if (isValidPriority(node)) {
            return node;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(path != null ? "Path '" + path + "'" : "Node");
        sb.append(" contains invalid priority: Must be a string, double, ServerValue, or null");
        throw new DatabaseException(sb.toString());
    }

    /**
     * Replaces server-value placeholders in a node and in its priority with entries of map, looked
     * up by the name stored under ".sv". With the map from toTimestampMap, a leaf holding {".sv":
     * "timestamp"} becomes a LongNode with the clock's milliseconds.
     */
    public static Node resolveNodeValue(Node node, Map<String, Object> map) {
        Object value = node.getPriority().getValue();
        if (value instanceof Map) {
            Map priorityMap = (Map) value;
            if (priorityMap.containsKey(".sv")) {
                // For the priority, a missing key yields null, which toPriorityNode turns into an
                // empty priority.
                value = map.get((String) priorityMap.get(".sv"));
            }
        }
        Node priority = toPriorityNode(null, value);
        if (node.isLeafNode()) {
            Object leafValue = node.getValue();
            if (leafValue instanceof Map) {
                Map leafMap = (Map) leafValue;
                if (leafMap.containsKey(".sv")) {
                    String key = (String) leafMap.get(".sv");
                    // For a leaf, a missing key leaves the placeholder map in place.
                    if (map.containsKey(key)) {
                        leafValue = map.get(key);
                    }
                }
            }
            // When neither the value nor the priority changed, the same node instance is returned,
            // so an unchanged leaf keeps its identity.
            if (leafValue.equals(node.getValue()) && priority.equals(node.getPriority())) {
                return node;
            }
            return parseNode(leafValue, priority);
        } else if (node.isEmpty()) {
            return node;
        } else {
            ChildrenNode childrenNode = (ChildrenNode) node;
            // Children are visited by a DeferredValueVisitor holding the shared map and the
            // holder. The holder's root is read back after every child has been visited, and the
            // resolved priority is applied last, only when it differs.
            SnapshotHolder holder = new SnapshotHolder(childrenNode);
            childrenNode.forEachChild(new DeferredValueVisitor(map, holder), false);
            if (!holder.getRootNode().getPriority().equals(priority)) {
                return holder.getRootNode().updatePriority(priority);
            }
            return holder.getRootNode();
        }
    }

    /**
     * The single "timestamp" key is the name that a {".sv": "timestamp"} placeholder refers to
     * when this map is passed to resolveNodeValue or resolveDeferredValues.
     */
    public static Map<String, Object> toTimestampMap(DefaultClock timestamp) {
        Map<String, Object> map = new HashMap<>();
        map.put("timestamp", timestamp.millis());
        return map;
    }

    /**
     * The message is formatted only on failure. AssertionError is an Error, so catch blocks for
     * Exception do not intercept it.
     */
    public static void assertWithFormat(boolean condition, String format, Object... args) {
        if (!condition) {
            throw new AssertionError("hardAssert failed: " + String.format(format, args));
        }
    }

    /**
     * A null intent and a direct-boot delivery both give false. Otherwise the result is true only
     * when the string extra "google.c.a.e" is exactly "1", so a missing extra, "0" or "true" all
     * give false.
     */
    public static boolean isFirebaseDataMessage(Intent intent) {
        if (intent == null) {
            return false;
        }
        if ("com.google.firebase.messaging.RECEIVE_DIRECT_BOOT".equals(intent.getAction())) {
            return false;
        }
        return "1".equals(intent.getStringExtra("google.c.a.e"));
    }

    /**
     * Copies selected extras of the notification intent into a Bundle and logs it to analytics
     * under origin "fcm" with the given event name. Empty strings are kept for the two id and name
     * extras but skipped for label and channel, because the first two are checked only for null.
     */
    public static void logNotificationEvent(String event, Intent intent) {
        Bundle params = new Bundle();
        String composerId = intent.getStringExtra("google.c.a.c_id");
        if (composerId != null) {
            params.putString("_nmid", composerId);
        }
        String composerLabel = intent.getStringExtra("google.c.a.c_l");
        if (composerLabel != null) {
            params.putString("_nmn", composerLabel);
        }
        String messageLabel = intent.getStringExtra("google.c.a.m_l");
        if (!TextUtils.isEmpty(messageLabel)) {
            params.putString("label", messageLabel);
        }
        String messageChannel = intent.getStringExtra("google.c.a.m_c");
        if (!TextUtils.isEmpty(messageChannel)) {
            params.putString("message_channel", messageChannel);
        }
        String topic = intent.getStringExtra("from");
        // The sender is kept only when it is a topic path, so "/topics/news" is logged and any
        // other sender value is not.
        if (topic == null || !topic.startsWith("/topics/")) {
            topic = null;
        }
        if (topic != null) {
            params.putString("_nt", topic);
        }
        // A value that is not a decimal integer, or that overflows int, is logged as a warning and
        // left out, so one bad extra never stops the event.
        if (intent.hasExtra("google.c.a.ts")) {
            try {
                params.putInt("_nmt", Integer.parseInt(intent.getStringExtra("google.c.a.ts")));
            } catch (NumberFormatException e) {
                Log.w("FirebaseMessaging", "Error while parsing timestamp in GCM event", e);
            }
        }
        if (intent.hasExtra("google.c.a.udt")) {
            try {
                params.putInt("_ndt", Integer.parseInt(intent.getStringExtra("google.c.a.udt")));
            } catch (NumberFormatException e) {
                Log.w("FirebaseMessaging", "Error while parsing use_device_time in GCM event", e);
            }
        }
        // The bundle is turned into the debug line only when debug logging is enabled for the tag.
        if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            String paramsText = String.valueOf(params);
            String message = "Sending event=" + event + " params=" + paramsText;
            Log.d("FirebaseMessaging", message);
        }
        com.google.firebase.FirebaseApp firebaseApp = com.google.firebase.FirebaseApp.getInstance();
        com.google.firebase.analytics.connector.AnalyticsConnector analytics = firebaseApp.get(com.google.firebase.analytics.connector.AnalyticsConnector.class);
        // Without an analytics connector registered on the default app, the event is dropped with
        // a warning.
        if (analytics != null) {
            analytics.logEvent("fcm", event, params);
            return;
        }
        Log.w("FirebaseMessaging", "Unable to log event: analytics library is missing");
    }

    /**
     * Writes maps as objects and any Collection as an array, recursing into the entries. Keys are
     * cast to String, so a non-String key throws ClassCastException. Every other value goes to
     * JSONStringer.value, which rejects a NaN or infinite number with JSONException.
     */
    public static void writeJsonValue(Object value, JSONStringer jsonStringer) throws JSONException {
        if (value instanceof Map) {
            jsonStringer.object();
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) value).entrySet()) {
                jsonStringer.key((String) entry.getKey());
                writeJsonValue(entry.getValue(), jsonStringer);
            }
            jsonStringer.endObject();
        } else if (value instanceof Collection) {
            Collection collection = (Collection) value;
            jsonStringer.array();
            for (Object element : collection) {
                writeJsonValue(element, jsonStringer);
            }
            jsonStringer.endArray();
        } else {
            jsonStringer.value(value);
        }
    }

    /**
     * Follows the same steps as fetchFromUrbanLyrics with this site's markers: -2 for an HTTP
     * error status, -3 for other I/O failures or a redirect off the site, -1 when the markers are
     * missing, and 1 with the captured text otherwise.
     */
    public static Lyrics fetchFromPLyrics(String url, String artist, String title) {
        String html;
        try {
            Connection connection = connectToUrl(url);
            connection.userAgent("Mozilla/5.0 (Linux; U; Android 6.0.1; ko-kr; Build/IML74K) AppleWebkit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
            org.jsoup.nodes.Document page = connection.get();
            if (!page.location().contains("www.plyrics.com/")) {
                throw new IOException("Redirected to wrong domain " + page.location());
            }
            html = page.html();
        } catch (HttpStatusException e) {
            return new Lyrics(-2);
        } catch (IOException e) {
            e.printStackTrace();
            return new Lyrics(-3);
        }
        Matcher matcher = Pattern.compile("<!-- start of lyrics -->(.*)<!-- end of lyrics -->", Pattern.DOTALL).matcher(html);
        // If either name is missing, both are taken from the script variables, falling back to
        // empty strings when the script is not found.
        if (artist == null || title == null) {
            Matcher nameMatcher = Pattern.compile("ArtistName = \"(.*)\";\r\nSongName = \"(.*)\";\r\n", Pattern.DOTALL).matcher(html);
            if (nameMatcher.find()) {
                String artistName = nameMatcher.group(1);
                String songName = nameMatcher.group(2);
                // The greedy DOTALL group can run past the song name to a later occurrence of the
                // closing text, so the name is cut at its first double quote.
                title = songName.indexOf('"') < 0 ? songName : songName.substring(0, songName.indexOf('"'));
                artist = artistName;
            } else {
                artist = "";
                title = "";
            }
        }
        if (matcher.find()) {
            Lyrics lyrics = new Lyrics(1);
            lyrics.artist = artist;
            lyrics.lyricsText = matcher.group(1).replaceAll("\\[[^\\[]*\\]", "");
            lyrics.title = title;
            lyrics.sourceURL = url;
            lyrics.source = "PLyrics";
            return lyrics;
        }
        return new Lyrics(-1);
    }

    /**
     * Returns -2 for an HTTP error status and -3 for other I/O failures or a final location
     * outside the expected domain. Otherwise it returns -1 when the marker comment is absent and 1
     * with the text when it is present.
     */
    public static Lyrics fetchFromAZLyrics(String url, String artist, String title) {
        String html;
        try {
            Connection connection = connectToUrl(url);
            connection.userAgent("Mozilla/5.0 (Linux; U; Android 6.0.1; ko-kr; Build/IML74K) AppleWebkit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
            org.jsoup.nodes.Document page = connection.get();
            if (!page.location().contains("azlyrics")) {
                throw new IOException("Redirected to wrong domain " + page.location());
            }
            html = page.html();
        } catch (HttpStatusException e) {
            return new Lyrics(-2);
        } catch (IOException e) {
            e.printStackTrace();
            return new Lyrics(-3);
        }
        // The lyrics follow an HTML comment ending in "Sorry about that. -->" and run up to the
        // first </div> after it.
        Matcher matcher = Pattern.compile("Sorry about that. -->(.*)", Pattern.DOTALL).matcher(html);
        if (artist == null || title == null) {
            Matcher nameMatcher = Pattern.compile("ArtistName = \"(.*)\";\r\nSongName = \"(.*)\";\r\n", Pattern.DOTALL).matcher(html);
            if (nameMatcher.find()) {
                String artistName = nameMatcher.group(1);
                String songName = nameMatcher.group(2);
                title = songName.indexOf('"') < 0 ? songName : songName.substring(0, songName.indexOf('"'));
                artist = artistName;
            } else {
                artist = "";
                title = "";
            }
        }
        if (matcher.find()) {
            Lyrics lyrics = new Lyrics(1);
            lyrics.artist = artist;
            String rest = matcher.group(1);
            // When no </div> follows the marker, indexOf gives -1 and substring throws
            // StringIndexOutOfBoundsException, which is not caught here.
            lyrics.lyricsText = rest.substring(0, rest.indexOf("</div>")).replaceAll("\\[[^\\[]*\\]", "");
            lyrics.title = title;
            lyrics.sourceURL = url;
            lyrics.source = "AZLyrics";
            return lyrics;
        }
        return new Lyrics(-1);
    }

    public static Bitmap createBlurredBitmap(Context context, Bitmap bitmap, BlurFactor blurFactor) {
        // Both sides are divided by sampling first, so 1080 by 1920 with sampling 4 gives a 270 by
        // 480 bitmap. If either side rounds down to 0 the method returns null, since a bitmap
        // cannot have a zero side.
        int width = blurFactor.width / blurFactor.sampling;
        int height = blurFactor.height / blurFactor.sampling;
        int[] sizes = {width, height};
        boolean hasZeroSize = false;
        for (int size : sizes) {
            if (size == 0) {
                hasZeroSize = true;
                break;
            }
        }
        if (hasZeroSize) {
            return null;
        }
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blurred);
        // Scaling the canvas by 1/sampling lets the full source be drawn into the smaller bitmap.
        canvas.scale(1.0f / ((float) blurFactor.sampling), 1.0f / ((float) blurFactor.sampling));
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The tint colour is applied while each drawn pixel keeps its own alpha.
        paint.setColorFilter(new PorterDuffColorFilter(blurFactor.color, PorterDuff.Mode.SRC_ATOP));
        // The source is drawn at 0,0 under the scaled canvas, so a source of blurFactor's full
        // size fills the small bitmap exactly.
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        // RenderScript blurs the small bitmap in place. If it throws RSRuntimeException, including
        // the exception for a radius outside the intrinsic's range of up to 25, the stack blur
        // runs on the same bitmap instead.
        try {
            blurBitmapRenderScript(context, blurred, blurFactor.radius);
        } catch (RSRuntimeException e) {
            blurred = fastBlurBitmap(blurred, blurFactor.radius, true);
        }
        // With sampling 1 no scaling back is needed. Otherwise the result is enlarged to full size and
        // the small intermediate is recycled, so only the returned bitmap stays usable.
        if (blurFactor.sampling == 1) {
            return blurred;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(blurred, blurFactor.width, blurFactor.height, true);
        blurred.recycle();
        return scaled;
    }

    // Stack blur: a horizontal pass into per-channel buffers, then a vertical pass back into the pixels
    public static Bitmap fastBlurBitmap(Bitmap getBitmap, int radius, boolean requireMutable) {
        Bitmap result;
        // With requireMutable true the given bitmap itself is blurred and returned, so it must be
        // mutable; otherwise a mutable copy is made and the original stays untouched.
        if (requireMutable) {
            result = getBitmap;
        } else {
            result = getBitmap.copy(getBitmap.getConfig(), true);
        }
        // A radius below 1 returns null, even after a copy has been made.
        if (radius < 1) {
            return null;
        }
        int w = result.getWidth();
        int h = result.getHeight();
        int pixelCount = w * h;
        int[] pixels = new int[pixelCount];
        result.getPixels(pixels, 0, w, 0, 0, w, h);
        int maxX = w - 1;
        int maxY = h - 1;
        // div is the window width in pixels; radius 2 gives a window of 5.
        int div = radius + radius + 1;
        int[] reds = new int[pixelCount];
        int[] greens = new int[pixelCount];
        int[] blues = new int[pixelCount];
        int[] offsets = new int[Math.max(w, h)];
        // halfDiv is radius + 1, and divSum is its square, the total of the triangular weights 1,
        // 2, ..., radius + 1, ..., 2, 1; for radius 2 the weights 1, 2, 3, 2, 1 sum to 9.
        // divTable[s] precomputes s / divSum for every weighted sum up to 255 times divSum.
        int halfDiv = div + 1 >> 1;
        int divSum = halfDiv * halfDiv;
        int tableSize = divSum * 256;
        int[] divTable = new int[tableSize];
        for (int i = 0; i < tableSize; i++) {
            divTable[i] = i / divSum;
        }
        int[] stackDimensions = {div, 3};
        // stack is a ring of div entries, each holding the red, green and blue of one pixel in the
        // current window.
        int[][] stack = (int[][]) Array.newInstance(int.class, stackDimensions);
        int radiusPlusOne = radius + 1;
        int index = 0;
        int rowStart = 0;
        for (int y = 0; y < h; y++) {
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            // The window is primed with pixels -radius to radius around x = 0, clamped to the row
            // so that the first pixel repeats to the left. Each weighted sum gets weight radius +
            // 1 - |i|; the in-sums collect the right half, and the out-sums the left half
            // including the centre.
            for (int i = -radius; i <= radius; i++) {
                int pixel = pixels[Math.min(maxX, Math.max(i, 0)) + index];
                int[] entry = stack[i + radius];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                int weight = radiusPlusOne - Math.abs(i);
                redSum += entry[0] * weight;
                greenSum += entry[1] * weight;
                blueSum += entry[2] * weight;
                if (i > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
            }
            int stackPointer = radius;
            for (int x = 0; x < w; x++) {
                // The average for x is read straight from the table before the window slides.
                reds[index] = divTable[redSum];
                greens[index] = divTable[greenSum];
                blues[index] = divTable[blueSum];
                // Sliding one step subtracts the left half once, which lowers every left-hand
                // weight by one.
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;
                // This slot holds the window's oldest pixel; its colour leaves the out-sums, and
                // the slot is reused for the incoming pixel.
                int[] entry = stack[(stackPointer - radius + div) % div];
                redOutSum -= entry[0];
                greenOutSum -= entry[1];
                blueOutSum -= entry[2];
                // The incoming column index, clamped at the right edge, is the same for every row,
                // so it is computed on the first row only and cached in offsets.
                if (y == 0) {
                    offsets[x] = Math.min(x + radius + 1, maxX);
                }
                int pixel = pixels[rowStart + offsets[x]];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                redInSum += entry[0];
                greenInSum += entry[1];
                blueInSum += entry[2];
                // Adding the in-sums raises every right-hand weight by one, which completes the
                // shift of the triangle.
                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;
                // The pixel now at the centre moves from the in-sums to the out-sums.
                stackPointer = (stackPointer + 1) % div;
                int[] next = stack[stackPointer % div];
                redOutSum += next[0];
                greenOutSum += next[1];
                blueOutSum += next[2];
                redInSum -= next[0];
                greenInSum -= next[1];
                blueInSum -= next[2];
                index++;
            }
            rowStart += w;
        }
        // The vertical pass reads the horizontal results from reds, greens and blues and writes
        // the final pixels, sliding down each column in the same way.
        for (int x = 0; x < w; x++) {
            int i = -radius;
            int rowOffset = i * w;
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            // rowOffset starts radius rows above the top and is clamped to row 0. It stops
            // advancing once i reaches maxY, so an image shorter than the window repeats its last
            // row.
            for (; i <= radius; i++) {
                int source = Math.max(0, rowOffset) + x;
                int[] entry = stack[i + radius];
                entry[0] = reds[source];
                entry[1] = greens[source];
                entry[2] = blues[source];
                int weight = radiusPlusOne - Math.abs(i);
                redSum += reds[source] * weight;
                greenSum += greens[source] * weight;
                blueSum += blues[source] * weight;
                if (i > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
                if (i < maxY) {
                    rowOffset += w;
                }
            }
            int target = x;
            int stackPointer = radius;
            for (int y = 0; y < h; y++) {
                // Alpha is taken from the original pixel; only the colour channels are replaced.
                pixels[target] = pixels[target] & 0xff000000 | divTable[redSum] << 16 | divTable[greenSum] << 8 | divTable[blueSum];
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;
                int[] entry = stack[(stackPointer - radius + div) % div];
                redOutSum -= entry[0];
                greenOutSum -= entry[1];
                blueOutSum -= entry[2];
                // Offsets for the incoming row are computed in the first column, already
                // multiplied by the width, and reused for every other column.
                if (x == 0) {
                    offsets[y] = Math.min(y + radiusPlusOne, maxY) * w;
                }
                int source = offsets[y] + x;
                entry[0] = reds[source];
                entry[1] = greens[source];
                entry[2] = blues[source];
                redInSum += entry[0];
                greenInSum += entry[1];
                blueInSum += entry[2];
                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;
                stackPointer = (stackPointer + 1) % div;
                int[] next = stack[stackPointer];
                redOutSum += next[0];
                greenOutSum += next[1];
                blueOutSum += next[2];
                redInSum -= next[0];
                greenInSum -= next[1];
                blueInSum -= next[2];
                target += w;
            }
        }
        // The pixel array is written back into result, so with requireMutable true the caller's
        // bitmap is changed.
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    public static void saveLyricsToDb(Lyrics lyrics, Song currSong) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        if (currSong != null && lyrics != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("putLyricsInDB: ");
            sb.append(currSong.title);
            try {
                database = new LyricsDbHelper(MyApp.context).getWritableDatabase();
                database.execSQL("CREATE TABLE IF NOT EXISTS offline_lyrics (_id INTEGER, song_title TEXT, lyric TEXT);");
                // As in saveLyricsToDbChecked, only a row with the same id and title blocks the
                // insert, and nothing is reported back.
                cursor = database.query("offline_lyrics", new String[]{"song_title"}, "_id = " + currSong.id + " AND song_title= '" + currSong.title.replace("'", "''") + "'", null, null, null, null, "1");
                // A null cursor is treated the same as no existing row, so the lyrics are
                // inserted.
                if (cursor == null || cursor.getCount() <= 0) {
                    String json = new Gson().toJson(lyrics);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("lyric", json);
                    contentValues.put("song_title", currSong.title);
                    contentValues.put("_id", Integer.valueOf(currSong.id));
                    database.insert("offline_lyrics", null, contentValues);
                } else {
                    cursor.close();
                    database.close();
                    return;
                }
            } catch (Exception e) {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
                return;
            } catch (Throwable throwable) {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
                throw throwable;
            }
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
    }

    /**
     * Returns cleaned HTML, not plain text. The input is parsed as a body fragment, every tag
     * outside the whitelist is dropped while its text is kept, and the body's inner HTML comes
     * back.
     */
    public static String extractTextFromHtml(String html, String baseUri, Whitelist whitelist) {
        org.jsoup.nodes.Document document = parseHtmlWithBaseUri(html, baseUri);
        return new Cleaner(whitelist).clean(document).body().html();
    }

    public static void requireNotEmpty(String string) {
        if (string == null || string.length() == 0) {
            throw new IllegalArgumentException("String must not be empty");
        }
    }

    /**
     * A Writer is returned as it is; any other Appendable, such as a StringBuilder, is wrapped by
     * Gson's Streams so that writes reach it.
     */
    public static Writer toWriter(Appendable appendable) {
        if (appendable instanceof Writer) {
            return (Writer) appendable;
        }
        return Streams.writerForAppendable(appendable);
    }

    /**
     * peek() tells empty input apart from broken input. An EOF before the first token yields
     * JsonNull.INSTANCE. An EOF after it, malformed JSON or a bad number throws
     * JsonSyntaxException, and any other IOException throws JsonIOException.
     */
    public static JsonElement parseJsonElement(JsonReader reader) {
        boolean isEmpty = true;
        try {
            reader.peek();
            isEmpty = false;
            return TypeAdapters.JSON_ELEMENT.read(reader);
        } catch (EOFException e) {
            if (!isEmpty) {
                throw new JsonSyntaxException(e);
            }
            return JsonNull.INSTANCE;
        } catch (MalformedJsonException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new JsonIOException(e);
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }

    /**
     * Returns status 1 whenever the response is read and its "body" value extracted, even when
     * that value is empty. IOException or JsonParseException gives -3. sourceURL is not set.
     */
    public static Lyrics fetchFromQuickLyric(String url, String artist, String title) {
        Lyrics lyrics = new Lyrics(1);
        lyrics.artist = artist;
        lyrics.title = title;
        try {
            String response = Net.getUrlAsString(url);
            // The response must be a JSON object with a string "body". A missing key makes get
            // return null, and the chained call then throws NullPointerException, which is not
            // caught here.
            lyrics.lyricsText = new JsonParser().parse(response).getAsJsonObject().get("body").getAsString().trim();
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return new Lyrics(-3);
        }
        lyrics.source = "api.quicklyric.be/bollywood/";
        return lyrics;
    }

    public static void checkStateNotFalse(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgumentWithMessage(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Returns the argument unchanged so the check can be used inline; null throws
     * NullPointerException with no message.
     */
    public static <T> T requireNonNullValue(T value) {
        if (value != null) {
            return value;
        }
        throw new NullPointerException();
    }

    /**
     * Every entry of the app's preferences, each value as its string form.
     */
    public static HashMap<String, String> readSettings() {
        HashMap<String, String> settings = new HashMap<>();
        for (Map.Entry<String, ?> entry : MyApp.preferences.getAll().entrySet()) {
            settings.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return settings;
    }

    /**
     * Reads the same preference as hasFirstLaunchDate but returns true only once 86,400,000 ms, or
     * 24 hours, have passed since the stored time; a stored time T gives true from T + 86,400,000
     * onward.
     */
    public static boolean isOneDayAfterFirstLaunch() {
        Long firstLaunch = MyApp.context.getSharedPreferences("apprater", 0).getLong("date_firstlaunch", 0L);
        if (firstLaunch.longValue() == 0 || System.currentTimeMillis() < firstLaunch.longValue() + 86400000L) {
            return false;
        }
        return true;
    }

    /**
     * Unlike logError, this writes only when debug logging is enabled for "AudioPreview", although
     * the arguments are validated either way.
     */
    public static void logDebug(String tag, String msg) {
        if (TextUtils.isEmpty(tag)) {
            throw new IllegalArgumentException("'tag' cannot be empty!");
        } else if (TextUtils.isEmpty(msg)) {
            throw new IllegalArgumentException("'msg' cannot be empty!");
        } else {
            if (Log.isLoggable("AudioPreview", Log.DEBUG)) {
                StringBuilder sb = new StringBuilder();
                sb.append(tag);
                sb.append(" [ ");
                sb.append(msg);
                sb.append(" ]");
                Log.d("AudioPreview", sb.toString());
            }
        }
    }

    /**
     * The cache file name is the title followed directly by the artist with no separator, so title
     * "Home" and artist "Ava" read cacheDir/lyrics/HomeAva. A missing file, a stream error or a
     * class mismatch is printed and gives null. A null song throws before the try.
     */
    public static Lyrics loadLyricsFromCache(Song currSong) {
        StringBuilder sb = new StringBuilder();
        sb.append(MyApp.context.getCacheDir());
        sb.append("/lyrics/");
        sb.append(currSong.title);
        sb.append(currSong.artist);
        String file = sb.toString();
        Lyrics lyrics = null;
        try (FileInputStream fileInputStream = new FileInputStream(file);
             ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
            lyrics = (Lyrics) objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (lyrics != null) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("got from cache");
            sb2.append(lyrics.getSummary());
        }
        return lyrics;
    }

    /**
     * Loads the row with the song's id and title, parses its JSON with Gson and sets songId to the
     * song's id, so the result is tied to this song whatever id the stored JSON held. Errors give
     * null, including a stored null lyric, which makes the songId assignment throw.
     */
    public static Lyrics loadLyricsFromDb(Song currSong) {
        Cursor cursor = null;
        if (currSong == null) {
            return null;
        }
        SQLiteDatabase database = null;
        Lyrics lyrics;
        try {
            database = new LyricsDbHelper(MyApp.context).getReadableDatabase();
            database.execSQL("CREATE TABLE IF NOT EXISTS offline_lyrics (_id INTEGER, song_title TEXT, lyric TEXT);");
            cursor = database.query("offline_lyrics", new String[]{"lyric"}, "_id = " + currSong.id + " AND song_title = '" + currSong.title.replace("'", "''") + "'", null, null, null, null, "1");
            // The cursor is used here without a null check; a NullPointerException from it falls
            // into the Exception catch and gives null.
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                lyrics = new Gson().fromJson(cursor.getString(cursor.getColumnIndex("lyric")), Lyrics.class);
                lyrics.songId = currSong.id;
                cursor.close();
            } else {
                lyrics = null;
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
            return null;
        } catch (Throwable throwable) {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
            throw throwable;
        }
        cursor.close();
        database.close();
        return lyrics;
    }

    /**
     * Reads a serialized ArtistInfo from cacheDir/artistInfo/ followed by the raw artist name; any
     * failure is printed and yields null.
     */
    public static ArtistInfo loadArtistInfoFromCache(String artist) {
        String bioFile = MyApp.context.getCacheDir() + "/artistInfo/" + artist;
        ArtistInfo myArtInfo = null;
        try (FileInputStream fileInputStream = new FileInputStream(bioFile);
             ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
            myArtInfo = (ArtistInfo) objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (myArtInfo != null) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("got from cache");
            sb2.append(myArtInfo.artist);
        }
        return myArtInfo;
    }

    /**
     * Blurs bitmap in place with the RenderScript blur intrinsic and returns the same bitmap. The
     * RenderScript context is destroyed in finally on both success and failure. Exceptions, such
     * as the one for an out-of-range radius, reach the caller, and createBlurredBitmap catches
     * them as RSRuntimeException.
     */
    @TargetApi(18)
    public static Bitmap blurBitmapRenderScript(Context context, Bitmap bitmap, int radius) {
        RenderScript renderScript = null;
        try {
            renderScript = RenderScript.create(context);
            renderScript.setMessageHandler(new RenderScript.RSMessageHandler());
            // Input and output share one type, so the blurred output can be copied straight back
            // into the source bitmap.
            Allocation input = Allocation.createFromBitmap(renderScript, bitmap, Allocation.MipmapControl.MIPMAP_NONE, 1);
            Allocation output = Allocation.createTyped(renderScript, input.getType());
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            blur.setInput(input);
            blur.setRadius((float) radius);
            blur.forEach(output);
            output.copyTo(bitmap);
            return bitmap;
        } finally {
            if (renderScript != null) {
                renderScript.destroy();
            }
        }
    }

    /**
     * Splitting with limit -1 keeps empty pieces, which the loop then drops, so "/a//b/" yields
     * ["a", "b"], and "" or "/" yields an empty list.
     */
    public static List<String> splitPath(String path) {
        List<String> segments = new ArrayList<>();
        String[] split = path.split("/", -1);
        for (int i = 0; i < split.length; i++) {
            if (!split[i].isEmpty()) {
                segments.add(split[i]);
            }
        }
        return segments;
    }

    /**
     * Builds one chooser that lists camera apps first and gallery apps after, then starts it with
     * request code 200, which the result handler has to match.
     */
    public static void openImagePicker(Activity activity) {
        String title = activity.getString(R.string.pick_image_intent_chooser_title);
        List<Intent> allIntents = new ArrayList<>();
        PackageManager packageManager = activity.getPackageManager();
        // Camera intents are added only when hasCameraPermission returns false. Each one targets a
        // single resolved camera activity and writes to the file from getImagePickerResultUri when
        // that URI is available.
        if (!hasCameraPermission(activity)) {
            List<Intent> cameraIntents = new ArrayList<>();
            Uri imagePickerResultUri = getImagePickerResultUri(activity);
            Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(captureIntent, 0);
            for (ResolveInfo resolveInfo : queryIntentActivities) {
                Intent intent = new Intent(captureIntent);
                intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                intent.setPackage(resolveInfo.activityInfo.packageName);
                if (imagePickerResultUri != null) {
                    intent.putExtra("output", imagePickerResultUri);
                }
                cameraIntents.add(intent);
            }
            allIntents.addAll(cameraIntents);
        }
        List<Intent> galleryIntents = queryImageIntents(packageManager, "android.intent.action.GET_CONTENT", false);
        // PICK is queried only when no app handles GET_CONTENT.
        allIntents.addAll(galleryIntents.size() == 0 ? queryImageIntents(packageManager, "android.intent.action.PICK", false) : galleryIntents);
        Intent target;
        if (allIntents.isEmpty()) {
            target = new Intent();
        } else {
            // The last intent becomes the chooser's main target and is removed from the list so
            // that it is not offered twice; the rest are passed as initial intents. With no
            // intents at all, an empty Intent is used as the target.
            target = allIntents.get(allIntents.size() - 1);
            allIntents.remove(allIntents.size() - 1);
        }
        Intent chooser = Intent.createChooser(target, title);
        chooser.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[]) allIntents.toArray(new Parcelable[allIntents.size()]));
        activity.startActivityForResult(chooser, 200);
    }

    public static List<Intent> queryImageIntents(PackageManager manager, String action, boolean withDocuments) {
        List<Intent> intents = new ArrayList<>();
        Intent intent = action == "android.intent.action.GET_CONTENT" ? new Intent(action) : new Intent(action, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        for (ResolveInfo resolveInfo : manager.queryIntentActivities(intent, 0)) {
            Intent resolved = new Intent(intent);
            resolved.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            resolved.setPackage(resolveInfo.activityInfo.packageName);
            intents.add(resolved);
        }
        // When withDocuments is false, the first entry for the documents UI activity is removed.
        // The loop stops right after the removal, so removing through the list never trips the
        // iterator.
        if (!withDocuments) {
            Iterator<Intent> it = intents.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Intent candidate = it.next();
                if (candidate.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                    intents.remove(candidate);
                    break;
                }
            }
        }
        return intents;
    }

    /**
     * Makes both system bars transparent over a window background set to the current theme's
     * gradient. The flag for drawing system bar backgrounds must be set for the bar colours to
     * take effect.
     */
    @TargetApi(21)
    public static void applyTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
        window.setNavigationBarColor(activity.getResources().getColor(android.R.color.transparent));
        activity.getWindow().setBackgroundDrawable(getThemeGradientDrawable(MyApp.currentTheme));
    }

    /**
     * Resolves each entry of write and adds it to a result that starts from
     * CompoundWrite.emptyWrite().
     */
    public static CompoundWrite resolveDeferredValues(CompoundWrite write, Map<String, Object> map) {
        CompoundWrite resolved = CompoundWrite.emptyWrite();
        for (Map.Entry<Path, Node> entry : write) {
            // Each path's node is resolved on its own through resolveNodeValue with the same map,
            // and addWrite returns a new CompoundWrite that replaces the running result.
            resolved = resolved.addWrite(entry.getKey(), resolveNodeValue(entry.getValue(), map));
        }
        return resolved;
    }

    /**
     * Uses dark variants of each theme's colours at half brightness, with themes 12 to 15 using
     * three stops. The default branch uses the normal theme0 colours without dimming.
     */
    public static Drawable getDefaultThemeDrawable() {
        switch (MyApp.currentTheme) {
            case 1:
                return createGradientDrawable(adjustColorBrightness(getColorResource(R.color.theme1_color1_dark), 0.5f), adjustColorBrightness(getColorResource(R.color.theme1_color2_dark), 0.5f));
            case 2:
                return createGradientDrawable(adjustColorBrightness(getColorResource(R.color.theme2_color1_dark), 0.5f), adjustColorBrightness(getColorResource(R.color.theme2_color2_dark), 0.5f));
            case 3:
                return createGradientDrawable(adjustColorBrightness(getColorResource(R.color.theme3_color1_dark), 0.5f), adjustColorBrightness(getColorResource(R.color.theme3_color2_dark), 0.5f));
            case 4:
                return createGradientDrawable(adjustColorBrightness(getColorResource(R.color.theme4_color1_dark), 0.5f), adjustColorBrightness(getColorResource(R.color.theme4_color2_dark), 0.5f));
            case 5:
                return createGradientDrawable(adjustColorBrightness(getColorResource(R.color.theme5_color1_dark), 0.5f), adjustColorBrightness(getColorResource(R.color.theme5_color2_dark), 0.5f));
            case 6:
                return createGradientDrawable(adjustColorBrightness(getColorResource(R.color.theme6_color1_dark), 0.5f), adjustColorBrightness(getColorResource(R.color.theme6_color2_dark), 0.5f));
            case 7:
                return createGradientDrawable(adjustColorBrightness(getColorResource(R.color.theme7_color1_dark), 0.5f), adjustColorBrightness(getColorResource(R.color.theme7_color2_dark), 0.5f));
            case 8:
                return createGradientDrawable(adjustColorBrightness(getColorResource(R.color.theme8_color1_dark), 0.5f), adjustColorBrightness(getColorResource(R.color.theme8_color2_dark), 0.5f));
            case 9:
                return createGradientDrawable(adjustColorBrightness(getColorResource(R.color.theme9_color1_dark), 0.5f), adjustColorBrightness(getColorResource(R.color.theme9_color2_dark), 0.5f));
            case 10:
                return createGradientDrawable(adjustColorBrightness(getColorResource(R.color.theme10_color1_dark), 0.5f), adjustColorBrightness(getColorResource(R.color.theme10_color2_dark), 0.5f));
            case 11:
                return createGradientDrawable(adjustColorBrightness(getColorResource(R.color.theme11_color1_dark), 0.5f), adjustColorBrightness(getColorResource(R.color.theme11_color2_dark), 0.5f));
            case 12:
                return createGradientDrawable(adjustColorBrightness(getColorResource(R.color.theme12_color1_dark), 0.5f), adjustColorBrightness(getColorResource(R.color.theme12_color2_dark), 0.5f), adjustColorBrightness(getColorResource(R.color.theme12_color3_dark), 0.5f));
            case 13:
                return createGradientDrawable(adjustColorBrightness(getColorResource(R.color.theme13_color1_dark), 0.5f), adjustColorBrightness(getColorResource(R.color.theme13_color2_dark), 0.5f), adjustColorBrightness(getColorResource(R.color.theme13_color3_dark), 0.5f));
            case 14:
                return createGradientDrawable(adjustColorBrightness(getColorResource(R.color.theme14_color1_dark), 0.5f), adjustColorBrightness(getColorResource(R.color.theme14_color2_dark), 0.5f), adjustColorBrightness(getColorResource(R.color.theme14_color3_dark), 0.5f));
            case 15:
                return createGradientDrawable(adjustColorBrightness(getColorResource(R.color.theme15_color1_dark), 0.5f), adjustColorBrightness(getColorResource(R.color.theme15_color2_dark), 0.5f), adjustColorBrightness(getColorResource(R.color.theme15_color3_dark), 0.5f));
            case 16:
                return createGradientDrawable(adjustColorBrightness(getColorResource(R.color.theme16_color1_dark), 0.5f), adjustColorBrightness(getColorResource(R.color.theme16_color2_dark), 0.5f));
            case 17:
                return createGradientDrawable(adjustColorBrightness(getColorResource(R.color.theme17_color1_dark), 0.5f), adjustColorBrightness(getColorResource(R.color.theme17_color2_dark), 0.5f));
            case 18:
                return createGradientDrawable(adjustColorBrightness(getColorResource(R.color.theme18_color1_dark), 0.5f), adjustColorBrightness(getColorResource(R.color.theme18_color2_dark), 0.5f));
            case 19:
                return createGradientDrawable(adjustColorBrightness(getColorResource(R.color.theme19_color1_dark), 0.5f), adjustColorBrightness(getColorResource(R.color.theme19_color2_dark), 0.5f));
            case 20:
                return createGradientDrawable(adjustColorBrightness(getColorResource(R.color.theme20_color1_dark), 0.5f), adjustColorBrightness(getColorResource(R.color.theme20_color2_dark), 0.5f));
            case 21:
                return createGradientDrawable(adjustColorBrightness(getColorResource(R.color.theme21_color1_dark), 0.5f), adjustColorBrightness(getColorResource(R.color.theme21_color2_dark), 0.5f));
            default:
                return createGradientDrawable(getColorResource(R.color.theme0_color1), getColorResource(R.color.theme0_color2));
        }
    }
}
