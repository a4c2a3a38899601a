/*
 * Checks that IconReport behaves as a value: equality and hashCode depend on both ok and the
 * reasons list, and toString prints both in a fixed Report(...) form.
 */
package app.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.List;

import org.junit.Test;

public class IconReportTest {
    @Test
    public void equalByOkAndReasonsAndPrinted() {
        IconReport report = new IconReport(true, List.of("a"));
        assertEquals(new IconReport(true, List.of("a")), report);
        assertEquals(new IconReport(true, List.of("a")).hashCode(), report.hashCode());
        assertNotEquals(new IconReport(false, List.of("a")), report);
        assertNotEquals(new IconReport(true, List.of("b")), report);
        assertEquals("Report(ok=true, reasons=[a])", report.toString());
    }
}
