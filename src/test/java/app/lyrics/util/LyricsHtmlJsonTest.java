/*
 * Tests the LyricsUtils wrappers over jsoup, org.json and Gson. On the HTML side it checks
 * parsing, cleaning and selection. On the JSON side it checks round trips between JSON text and
 * maps or lists, including the inputs that must throw. The last test covers Gson element parsing
 * and wrapping an Appendable as a Writer.
 */
package app.lyrics.util;

import static app.lyrics.util.LyricsUtils.*;
import static org.junit.Assert.*;

import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Evaluator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LyricsHtmlJsonTest {

    @Test
    public void html() {
        // A bare fragment still parses into a full document with a title and a body.
        Document page = parseHtml("<title>T</title><p>a");
        assertEquals("T|a", page.title() + "|" + page.body().text());
        // The fragment's nodes keep their order in the body; links resolve against the base
        Document doc = parseHtmlWithBaseUri("<p>a</p><p>b <a href=\"/y\">c</a></p>tail", "http://x/");
        assertEquals("<p>a</p>\n<p>b <a href=\"/y\">c</a></p>tail", doc.body().html());
        assertEquals("http://x/y", doc.select("a").first().absUrl("href"));
        // Only b survives the whitelist, script content is dropped and the link keeps its text;
        // the expected output has a newline before <b>.
        assertEquals("Hi \n<b>you</b>l", extractTextFromHtml("<p>Hi <b>you</b><script>x</script><a href=\"h\">l</a></p>",
                "", Whitelist.none().addTags("b")));
        // The start element counts when it matches
        assertEquals(2, selectElements(new Evaluator.Tag("p"), doc.body()).size());
        // Starting from the first p finds only that p, since it contains no other.
        assertEquals(1, selectElements(new Evaluator.Tag("p"), doc.select("p").first()).size());
    }

    @Test
    public void orgJson() throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("s", "a\"b");
        map.put("n", 1.5);
        map.put("z", null);
        map.put("l", Arrays.asList(1, "x", Collections.singletonMap("k", Collections.emptyList())));
        // A map holding a string with a quote, a double, a null and a nested list round-trips
        // equal, so a null value comes back as Java null.
        assertEquals(map, jsonStringToMap(toJsonStringFromMap(map)));
        // Strings are quoted and escaped, and null is written as the bare text null.
        assertEquals("\"a\\\"b\"|null|1.5|true", toJsonString("a\"b") + "|" + toJsonString(null) + "|"
                + toJsonString(1.5) + "|" + toJsonString(true));
        assertEquals(Arrays.asList(1, null), parseJsonString("[1,null]"));
        // NaN, bare or nested, cannot be written, and a JSON array is not read as a map; each case
        // throws IOException.
        for (Object bad : new Object[]{Double.NaN, Arrays.asList(Double.NaN), "[1]"}) {
            try {
                fail(bad instanceof String ? jsonStringToMap((String) bad).toString() : toJsonString(bad));
            } catch (IOException e) {
            }
        }
    }

    @Test
    public void gson() throws Exception {
        // Empty input parses to JsonNull instead of failing.
        assertEquals(JsonNull.INSTANCE, parseJsonElement(new JsonReader(new StringReader(""))));
        assertEquals(1, parseJsonElement(new JsonReader(new StringReader("{\"a\":1}"))).getAsJsonObject().get("a").getAsInt());
        // An unclosed or an unopened object throws JsonSyntaxException.
        for (String broken : new String[]{"{", "}"}) {
            try {
                parseJsonElement(new JsonReader(new StringReader(broken)));
                fail(broken);
            } catch (JsonSyntaxException e) {
            }
        }
        StringBuilder text = new StringBuilder();
        // The wrapper passes writes through to the StringBuilder, which is flushed before it is
        // read.
        toWriter(text).append("ab").flush();
        assertEquals("ab", text.toString());
        StringWriter writer = new StringWriter();
        // A Writer is returned as it is, not wrapped.
        assertSame(writer, toWriter(writer));
    }
}
