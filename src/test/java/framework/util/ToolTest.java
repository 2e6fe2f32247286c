package framework.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ToolTest {

    /**
     * Both characters of the separator must go, and exactly two parts must come back.
     */
    @Test
    public void splitKeepsNoPartOfALongSeparator() {
        // setting.ini's lines, split on "\r\n", the last one without a line end
        assertArrayEquals(new String[] {"a 1", "b 2"}, Tool.split("a 1\r\nb 2", "\r\n"));
    }
}
