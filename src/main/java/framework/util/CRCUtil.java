package framework.util;

import java.util.zip.CRC32;

/**
 * The CRC-32 that PNG chunks carry.
 */
public class CRCUtil {

    public static int checksum(byte[] data, int off, int len) {
        CRC32 crc = new CRC32();
        crc.update(data, off, len);
        // getValue gives the unsigned 32 bits in a long. The cast keeps those bits, so large sums
        // come out negative.
        return (int) crc.getValue();
    }
}
