/*
 * Runs the main of XJava_yunsuanshi with System.out captured, then checks the printed layout and
 * every problem: two blocks divided by a blank line, ten rows each, five problems per row divided
 * by two tabs.
 */
package hyl.xsdk.java_run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The plain-Java main that prints arithmetic drills. */
public class XJava_yunsuanshiTest {

    /**
     * An operand, one of the two operator signs, another operand and the full-width equals sign.
     */
    private static final Pattern PROBLEM = Pattern.compile("(\\d+) (\u2795|\u2796) (\\d+) ＝");

    @Test
    public void mainPrintsTwoBlocksOfTenRowsOfFiveProblemsThatNeverGoNegative() {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            XJava_yunsuanshi.main(new String[0]);
        } finally {
            // Restored in finally so a throwing main does not leave later tests writing into the
            // buffer.
            System.setOut(out);
        }
        String[] blocks = buffer.toString(StandardCharsets.UTF_8).split("\n\n");
        assertEquals(2, blocks.length);
        for (int b = 0; b < 2; b++) {
            String[] rows = blocks[b].trim().split("\n");
            assertEquals(10, rows.length);
            for (String row : rows) {
                String[] problems = row.split("\t\t");
                assertEquals(5, problems.length);
                for (String p : problems) {
                    Matcher m = PROBLEM.matcher(p.trim());
                    assertTrue(p, m.matches());
                    int a = Integer.parseInt(m.group(1));
                    int c = Integer.parseInt(m.group(3));
                    // Operands stay between 1 and 99, and a subtraction never has the larger
                    // number second.
                    assertTrue(p, a >= 1 && a <= 99 && c >= 1 && c <= 99);
                    if (m.group(2).equals("\u2796")) {
                        assertTrue("negative answer: " + p, a >= c);
                    }
                    if (b == 0) {
                        // the first block: a two-digit number with a one-digit one
                        assertTrue(p, Math.min(a, c) <= 9);
                    }
                }
            }
        }
    }
}
