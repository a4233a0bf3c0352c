package app.task;

import java.util.Comparator;

/**
 * A comparator for {@code byte[]} arrays that sorts by the length (shortest first) then by the
 * individual byte values.
 */
public final class ByteArrayComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        byte[] key1 = (byte[]) first;
        byte[] key2 = (byte[]) second;
        int length1 = key1.length;
        int length2 = key2.length;
        if (length1 != length2) {
            // Lengths are non-negative, so this difference cannot overflow.
            return length1 - length2;
        }
        for (int i = 0; i < length1; i++) {
            byte byte1 = key1[i];
            byte byte2 = key2[i];
            if (byte1 != byte2) {
                // Bytes compare signed, so 0x80 (-128) sorts before 0x01.
                return byte1 - byte2;
            }
        }
        return 0;
    }
}
