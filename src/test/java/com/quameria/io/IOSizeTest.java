/*
 * Unit tests for IOSize, which turns byte counts into readable text and parses such text back. A
 * class-level setup fixes the default locale before any test runs. The tests then check formatting
 * with and without units, parsing of unit spellings, rejection of malformed input and unit-to-byte
 * conversion.
 */
package com.quameria.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Locale;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class IOSizeTest {

    @BeforeAll
    static void decimalPoint() {
        // The expected strings use a dot as the decimal separator, so the locale is pinned instead
        // of being left to the machine's setting.
        Locale.setDefault(Locale.US);
    }

    @Test
    void format() {
        assertEquals("512 B", IOSize.format(512.7));
        assertEquals("1000 B", IOSize.format(1000));
        // 1000 still prints in bytes but 1010 switches to KB: 1010 / 1024 ≈ 0.986, which rounds to
        // 0.99 with two decimals.
        assertEquals("0.99 KB", IOSize.format(1010));
        assertEquals("5120.00 KB", IOSize.format(5 * IOSize.MB, IOSize.Unit.KB));
        // EB is the largest unit, so 2048 EB stays in EB rather than moving up.
        assertEquals("2048.0 EB", IOSize.format(2048.0 * IOSize.EB, 1, null));
        assertEquals("0 B", IOSize.format(0));
        // Negative sizes are shown as zero bytes.
        assertEquals("0 B", IOSize.format(-5));
    }

    @Test
    void formatWithoutUnit() {
        assertEquals("1.5", IOSize.formatWithoutUnit(1536, 1, null));
        assertEquals("2048", IOSize.formatWithoutUnit(2 * IOSize.KB, 0, IOSize.Unit.B));
        assertEquals("0", IOSize.formatWithoutUnit(0, 2, null));
    }

    @Test
    void parse() {
        assertEquals(10 * IOSize.MB, IOSize.parse("10 MB"));
        assertEquals(1536, IOSize.parse("1.5KB"));
        assertEquals(5 * IOSize.KB, IOSize.parse("5k"));
        assertEquals(2 * IOSize.KB, IOSize.parse("2 kbytes"));
        assertEquals(100, IOSize.parse(" 100 "));
    }

    @Test
    void parseRejectsBadInput() {
        assertThrows(IllegalArgumentException.class, () -> IOSize.parse("-5 MB"));
        assertThrows(IllegalArgumentException.class, () -> IOSize.parse("-5"));
        assertThrows(IllegalArgumentException.class, () -> IOSize.parse(""));
        assertThrows(IllegalArgumentException.class, () -> IOSize.parse(null));
        assertThrows(IllegalArgumentException.class, () -> IOSize.parse("5 ZB"));
        // A bare whole number such as " 100 " parses as bytes, but a fractional number with no
        // unit is rejected.
        assertThrows(IllegalArgumentException.class, () -> IOSize.parse("1.5"));
    }

    @Test
    void unitToBytes() {
        assertEquals(1536, IOSize.Unit.KB.toBytes(1.5));
        assertEquals(IOSize.EB, IOSize.Unit.EB.toBytes(1));
        // 1e6 EB is beyond the long range, so the conversion saturates at Long.MAX_VALUE instead
        // of wrapping.
        assertEquals(Long.MAX_VALUE, IOSize.Unit.EB.toBytes(1e6));
    }
}
