package zaltevo.versioned.symbol;

import java.nio.charset.StandardCharsets;

/**
 * UnicodeTranslator<BR>
 *
 * Decodes the labels the arrays send: UTF-16 big-endian characters, ended by
 * a null character or by the end of the bytes.
 */
public class UnicodeTranslator
{
/**
 * @param label the label bytes as the array sends them
 * @return String the label
 */
    public static String getString(byte[] label)
    {
        // UTF-16 units take 2 bytes, so an odd last byte is dropped: 7 bytes give 3 characters.
        String text = new String(label, 0, label.length & ~1, StandardCharsets.UTF_16BE);
        // Anything after the first null character is dropped.
        int end = text.indexOf('\0');
        return (end == -1) ? text : text.substring(0, end);
    }
}
