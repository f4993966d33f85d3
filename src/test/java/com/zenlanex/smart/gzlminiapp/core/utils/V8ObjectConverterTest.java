package com.zenlanex.smart.gzlminiapp.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Map;

import org.junit.Test;

/** The converter that turns an API's result object into plain maps and lists before V8 gets it. */
public class V8ObjectConverterTest {

    /** A tree node whose child points back to its parent through a public field. */
    public static class Node {
        public String name;
        public Node child;
        public Node parent;

        Node(String name) {
            this.name = name;
        }
    }

    @Test
    public void backReferenceToAnAncestorIsSkipped() {
        Node root = new Node("root");
        Node leaf = new Node("leaf");
        root.child = leaf;
        leaf.parent = root;

        Map<?, ?> result = (Map<?, ?>) V8ObjectConverter.INSTANCE.normalize(root);

        Map<?, ?> child = (Map<?, ?>) result.get("child");
        assertEquals("leaf", child.get("name"));
        assertFalse(child.containsKey("parent"));
    }
}
