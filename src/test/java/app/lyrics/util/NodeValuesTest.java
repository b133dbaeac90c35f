package app.lyrics.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import a.g.c.m.d_2;
import a.g.c.m.t.b_2;
import a.g.c.m.t.j;
import a.g.c.m.v.c_2;
import a.g.c.m.v.e_2;
import a.g.c.m.v.f_2;
import a.g.c.m.v.g_2;
import a.g.c.m.v.l;
import a.g.c.m.v.n;
import a.g.c.m.v.r;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 13: plain values to database nodes, and ".sv" placeholders resolved.
 */
@RunWith(RobolectricTestRunner.class)
public class NodeValuesTest {

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, n> children(n node) {
        final Map<String, n> kids = new HashMap<>();
        ((c_2) node).a((key, child) -> kids.put(key.toString(), child), true);
        return kids;
    }

    private static void assertRefused(Object value) {
        try {
            LyricsUtils.toNode(value);
            fail();
        } catch (d_2 expected) {
        }
    }

    @Test
    public void writesResolvedWithServerTimestamp() {
        Map<String, Object> sv = map(".sv", "timestamp");
        b_2 writes = b_2.d.b(new j("a"), LyricsUtils.toNode(map("t", sv, "s", "x")))
                .b(new j("/b/c/"), LyricsUtils.toNode(map(".value", sv, ".priority", sv)));
        a.g.c.m.t.u0.a_2 clock = new a.g.c.m.t.u0.a_2() {
            @Override
            public long a() {
                return 42L;
            }
        };
        Map<String, Object> values = LyricsUtils.toTimestampMap(clock);
        assertEquals(map("timestamp", 42L), values);
        List<Map.Entry<j, n>> out = new ArrayList<>();
        for (Map.Entry<j, n> e : LyricsUtils.resolveDeferredValues(writes, values)) {
            out.add(e);
        }
        assertEquals(2, out.size());
        assertEquals("/a", out.get(0).getKey().toString());
        assertEquals(map("t", 42L, "s", "x"), out.get(0).getValue().getValue());
        assertEquals("/b/c", out.get(1).getKey().toString());
        assertEquals(new l(42L, new f_2(42.0, g_2.g)), out.get(1).getValue());
    }

    @Test
    public void toNodeOfNestedValues() {
        n node = LyricsUtils.toNode(map(".priority", 3L, ".hidden", "h", "e", map(), "z", null,
                "b", map(".value", "x", ".priority", "p"), "t", map(".sv", "timestamp"),
                "c", Arrays.asList(1, null, true, Collections.emptyList())));
        Map<String, n> kids = children(node);
        assertEquals(map(".priority", new f_2(3.0, g_2.g), "b", new r("x", new r("p", g_2.g)),
                "t", new e_2(map(".sv", "timestamp"), g_2.g), "c", kids.get("c")), kids);
        assertEquals(map("0", 1L, "2", true), kids.get("c").getValue());
        assertSame(g_2.g, LyricsUtils.toNode(map("a", map("b", Collections.emptyList()))));
        assertRefused(1.5f);
        assertRefused(map(".priority", true, "a", 1));
    }

    @Test
    public void priorities() {
        assertEquals(new f_2(5.0, g_2.g), LyricsUtils.toPriorityNode(null, 5L));
        assertTrue(LyricsUtils.isValidPriority(g_2.g));
        assertTrue(LyricsUtils.isValidPriority(LyricsUtils.toNode(map(".sv", "timestamp"))));
        assertFalse(LyricsUtils.isValidPriority(new r("x", new r("p", g_2.g))));
        try {
            LyricsUtils.toPriorityNode(new j("a/b"), map("k", "v"));
            fail();
        } catch (d_2 e) {
            assertEquals("Path '/a/b' contains invalid priority: Must be a string, double,"
                    + " ServerValue, or null", e.getMessage());
        }
    }

    @Test
    public void resolveNodeValue() {
        Map<String, Object> values = map("timestamp", 7L);
        n leaf = LyricsUtils.toNode(map(".sv", "other"));
        assertSame(leaf, LyricsUtils.resolveNodeValue(leaf, values));
        n plain = LyricsUtils.toNode(map("s", "x", ".priority", 1.0));
        assertSame(plain, LyricsUtils.resolveNodeValue(plain, values));
        assertSame(g_2.g, LyricsUtils.resolveNodeValue(g_2.g, values));

        n node = LyricsUtils.toNode(map("a", map(".sv", "timestamp"), "b", map(".sv", "other"),
                "c", "x", ".priority", map(".sv", "other")));
        n resolved = LyricsUtils.resolveNodeValue(node, values);
        assertEquals(map("a", 7L, "b", map(".sv", "other"), "c", "x"), resolved.getValue());
        assertTrue(resolved.a().isEmpty());
        n prio = LyricsUtils.resolveNodeValue(LyricsUtils.toNode(map("c", "x",
                ".priority", map(".sv", "timestamp"))), values);
        assertEquals(new f_2(7.0, g_2.g), prio.a());
    }
}
