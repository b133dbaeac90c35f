/*
 * Checks how LyricsUtils turns plain Java maps, lists and scalars into Firebase database Node
 * trees and how it validates priorities. It also checks how ".sv" server-value placeholders are
 * replaced from the map built by toTimestampMap. toNode output feeds both CompoundWrite and
 * resolveNodeValue, so inputs are built with toNode and compared against Node objects built by
 * hand.
 */
package app.lyrics.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.core.CompoundWrite;
import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.utilities.DefaultClock;
import com.google.firebase.database.snapshot.ChildrenNode;
import com.google.firebase.database.snapshot.DeferredValueNode;
import com.google.firebase.database.snapshot.DoubleNode;
import com.google.firebase.database.snapshot.EmptyNode;
import com.google.firebase.database.snapshot.LongNode;
import com.google.firebase.database.snapshot.Node;
import com.google.firebase.database.snapshot.StringNode;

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
 * Plain values to database nodes, and ".sv" placeholders resolved.
 */
@RunWith(RobolectricTestRunner.class)
public class NodeValuesTest {

    /**
     * Reads the arguments as key, value pairs, and an odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Node> children(Node node) {
        final Map<String, Node> kids = new HashMap<>();
        ((ChildrenNode) node).forEachChild((key, child) -> kids.put(key.toString(), child), true);
        return kids;
    }

    private static void assertRefused(Object value) {
        try {
            LyricsUtils.toNode(value);
            // Reached only when toNode accepts the value, which then fails the test.
            fail();
        } catch (DatabaseException expected) {
        }
    }

    @Test
    public void writesResolvedWithServerTimestamp() {
        Map<String, Object> sv = map(".sv", "timestamp");
        CompoundWrite writes = CompoundWrite.emptyWrite()
                .addWrite(new Path("a"), LyricsUtils.toNode(map("t", sv, "s", "x")))
                .addWrite(new Path("/b/c/"), LyricsUtils.toNode(map(".value", sv, ".priority", sv)));
        // A fixed clock of 42 ms makes the resolved timestamp known in advance.
        DefaultClock clock = new DefaultClock() {
            @Override
            public long millis() {
                return 42L;
            }
        };
        Map<String, Object> values = LyricsUtils.toTimestampMap(clock);
        assertEquals(map("timestamp", 42L), values);
        List<Map.Entry<Path, Node>> out = new ArrayList<>();
        // Entries come back in path order, and the trailing slash of "/b/c/" is dropped.
        for (Map.Entry<Path, Node> e : LyricsUtils.resolveDeferredValues(writes, values)) {
            out.add(e);
        }
        assertEquals(2, out.size());
        assertEquals("/a", out.get(0).getKey().toString());
        assertEquals(map("t", 42L, "s", "x"), out.get(0).getValue().getValue());
        assertEquals("/b/c", out.get(1).getKey().toString());
        // A server value used as ".priority" resolves to a double, so 42 becomes 42.0 there while
        // the value itself stays a long.
        assertEquals(new LongNode(42L, new DoubleNode(42.0, EmptyNode.Empty())), out.get(1).getValue());
    }

    @Test
    public void toNodeOfNestedValues() {
        // Expected result per key: 3L as .priority becomes the double 3.0, and .hidden, the empty
        // map and the null are dropped. b keeps "x" with priority "p", t stays a
        // DeferredValueNode, and the list becomes children keyed by index.
        Node node = LyricsUtils.toNode(map(".priority", 3L, ".hidden", "h", "e", map(), "z", null,
                "b", map(".value", "x", ".priority", "p"), "t", map(".sv", "timestamp"),
                "c", Arrays.asList(1, null, true, Collections.emptyList())));
        Map<String, Node> kids = children(node);
        assertEquals(map(".priority", new DoubleNode(3.0, EmptyNode.Empty()),
                "b", new StringNode("x", new StringNode("p", EmptyNode.Empty())),
                "t", new DeferredValueNode(map(".sv", "timestamp"), EmptyNode.Empty()), "c", kids.get("c")), kids);
        // List children keep their original indexes. The null at 1 and the empty list at 3 are
        // dropped, which leaves keys 0 and 2, and the Integer 1 is widened to 1L.
        assertEquals(map("0", 1L, "2", true), kids.get("c").getValue());
        // A tree of nothing but empty collections collapses to the shared Empty instance.
        assertSame(EmptyNode.Empty(), LyricsUtils.toNode(map("a", map("b", Collections.emptyList()))));
        // Floats are refused, and so is a boolean priority.
        assertRefused(1.5f);
        assertRefused(map(".priority", true, "a", 1));
    }

    @Test
    public void priorities() {
        // A long priority becomes a double node, and a null path is accepted when the value is
        // valid.
        assertEquals(new DoubleNode(5.0, EmptyNode.Empty()), LyricsUtils.toPriorityNode(null, 5L));
        assertTrue(LyricsUtils.isValidPriority(EmptyNode.Empty()));
        assertTrue(LyricsUtils.isValidPriority(LyricsUtils.toNode(map(".sv", "timestamp"))));
        // A string node that carries a priority of its own is not a valid priority.
        assertFalse(LyricsUtils.isValidPriority(new StringNode("x", new StringNode("p", EmptyNode.Empty()))));
        try {
            // A map that is not a server value is refused, and the message names the normalised
            // path "/a/b".
            LyricsUtils.toPriorityNode(new Path("a/b"), map("k", "v"));
            fail();
        } catch (DatabaseException e) {
            assertEquals("Path '/a/b' contains invalid priority: Must be a string, double,"
                    + " ServerValue, or null", e.getMessage());
        }
    }

    @Test
    public void resolveNodeValue() {
        Map<String, Object> values = map("timestamp", 7L);
        Node leaf = LyricsUtils.toNode(map(".sv", "other"));
        // An unknown server-value name is left as a placeholder, and a node with nothing to
        // resolve comes back as the very same instance.
        assertSame(leaf, LyricsUtils.resolveNodeValue(leaf, values));
        Node plain = LyricsUtils.toNode(map("s", "x", ".priority", 1.0));
        assertSame(plain, LyricsUtils.resolveNodeValue(plain, values));
        assertSame(EmptyNode.Empty(), LyricsUtils.resolveNodeValue(EmptyNode.Empty(), values));

        Node node = LyricsUtils.toNode(map("a", map(".sv", "timestamp"), "b", map(".sv", "other"),
                "c", "x", ".priority", map(".sv", "other")));
        Node resolved = LyricsUtils.resolveNodeValue(node, values);
        assertEquals(map("a", 7L, "b", map(".sv", "other"), "c", "x"), resolved.getValue());
        // A ".priority" placeholder with an unknown name is cleared rather than kept.
        assertTrue(resolved.getPriority().isEmpty());
        Node prio = LyricsUtils.resolveNodeValue(LyricsUtils.toNode(map("c", "x",
                ".priority", map(".sv", "timestamp"))), values);
        // A resolved timestamp priority becomes the double 7.0, as with 42 above.
        assertEquals(new DoubleNode(7.0, EmptyNode.Empty()), prio.getPriority());
    }
}
