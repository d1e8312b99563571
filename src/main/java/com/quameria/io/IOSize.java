/*
 * Converts byte counts into readable size strings using steps of 1024, and parses such strings
 * back into bytes. The format methods keep dividing by 1024 until the value is at most 1000, the
 * last unit (EB) is reached, or the requested stop unit is reached. The unit's position in the
 * enum gives the power of 1024 that parse applies through toBytes.
 */
package com.quameria.io;

import com.quameria.java.TimiJava;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文件占用大小计算工具类
 */
public class IOSize {

    /**
     * 文件单位
     */
    public enum Unit {

        B, KB, MB, GB, TB, PB, EB;

        public long toBytes(double size) {
            // The ordinal is the exponent. For example, MB has ordinal 2, so 1.5 becomes 1.5 ×
            // 1048576 = 1572864. The cast truncates any fraction, and values beyond the long range
            // become Long.MAX_VALUE.
            return (long) (size * (Math.pow(1024, ordinal())));
        }
    }

    // 储存大小单位大小
    public static long
            BYTE = 1L,
            KB = BYTE << 10,
            MB = KB << 10,
            GB = MB << 10,
            TB = GB << 10,
            PB = TB << 10,
            EB = PB << 10;

    /**
     * 格式化文件大小, 默认超出全部单位时强制使用 EB 且保留 2 位小数
     *
     * @param size 文件大小，字节
     * @return 格式化后文件大小
     */
    public static String format(double size) {
        // A null stop unit never matches, so only the 1000 limit or EB ends the scaling.
        return format(size, 2, null);
    }

    /**
     * 格式化文件大小, 强制使用指定单位
     *
     * @param size 文件大小，字节
     * @param stopUnit 不再向上取整单位
     * @return 指定单位下文件大小
     */
    public static String format(double size, Unit stopUnit) {
        return format(size, 2, stopUnit);
    }

    /**
     * 格式化文件大小, 强制使用指定单位
     *
     * @param size 文件大小，字节
     * @param exf 保留小数位数
     * @param stopUnit 不再向上取整单位
     * @return 指定单位下文件大小
     */
    public static String format(double size, int exf, Unit stopUnit) {
        Unit[] unit = Unit.values();
        if (0 < size) {
            for (int i = 0; i < unit.length; i++) {
                // The limit is 1000, not 1024, so 1010 bytes is divided once to about 0.986 and
                // returned as "0.99 KB". A stop unit ends scaling there even if the value is still
                // above 1000.
                if (size <= 1000 || i == unit.length - 1 || unit[i] == stopUnit) {
                    if (i == 0) {
                        // Plain bytes are truncated to an integer and printed without decimals,
                        // whatever exf is.
                        return (int) size + " B";
                    }
                    String format = "%." + exf + "f " + unit[i];
                    return String.format(format, size);
                } else {
                    size /= 1024;
                }
            }
        }
        // Zero, negative sizes and NaN all fail the 0 < size test and end up here.
        return "0 B";
    }

    /**
     * 格式化文件大小, 强制使用指定单位, 不带单位文字
     *
     * @param size 文件大小，字节
     * @param exf 保留小数位数
     * @param stopUnit 不再向上取整单位
     * @return 指定单位下文件大小
     */
    public static String formatWithoutUnit(double size, int exf, Unit stopUnit) {
        Unit[] unit = Unit.values();
        if (0 < size) {
            for (int i = 0; i < unit.length; i++) {
                if (size <= 1000 || i == unit.length - 1 || unit[i] == stopUnit) {
                    if (i == 0) {
                        return String.valueOf((int) size);
                    }
                    String format = "%." + exf + "f";
                    return String.format(format, size);
                } else {
                    size /= 1024;
                }
            }
        }
        return "0";
    }

    /**
     * 解析文件大小字符串, 返回换算字节
     *
     * @param fileSize 文件大小字符串
     * @return 字节大小
     */
    public static long parse(String fileSize) {
        if (TimiJava.isEmpty(fileSize)) {
            throw new IllegalArgumentException("not found sizeStr");
        }

        // find() is used rather than matches(), so surrounding text is ignored: "size 2 MB total"
        // yields 2 MB. The optional sign lets negative input match so the check below can reject
        // it.
        Pattern pattern = Pattern.compile("([-+]?\\d+(?:\\.\\d+)?)\\s*([a-zA-Z]+)");
        Matcher matcher = pattern.matcher(fileSize.trim());

        if (matcher.find()) {
            double value;
            try {
                value = Double.parseDouble(matcher.group(1));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("invalid number format: " + matcher.group(1), e);
            }

            if (value < 0) {
                throw new IllegalArgumentException("size cannot be negative: " + value);
            }

            String unitStr = matcher.group(2).toUpperCase();
            Unit unit;

            try {
                unit = Unit.valueOf(unitStr);
            } catch (IllegalArgumentException e) {
                // Unit names not in the enum fall back to their first letter, so "K", "KiB" or
                // "kilobytes" all map to KB.
                unit = switch (unitStr.charAt(0)) {
                    case 'B' -> Unit.B;
                    case 'K' -> Unit.KB;
                    case 'M' -> Unit.MB;
                    case 'G' -> Unit.GB;
                    case 'T' -> Unit.TB;
                    case 'P' -> Unit.PB;
                    case 'E' -> Unit.EB;
                    default -> throw new IllegalArgumentException("Unknown unit: " + unitStr);
                };
            }

            return unit.toBytes(value);
        }

        // Only input with no number-then-letters pair reaches here, such as "2048". A unitless
        // decimal like "1.5" fails parseLong and is reported as an invalid format.
        try {
            long bytes = Long.parseLong(fileSize.trim());
            if (bytes < 0) {
                throw new IllegalArgumentException("size cannot be negative: " + bytes);
            }
            return bytes;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("invalid size format: " + fileSize, e);
        }
    }
}
