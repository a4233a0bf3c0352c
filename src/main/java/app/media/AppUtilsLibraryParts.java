// R8-merged library code of AppUtils that no app code calls; kept out of the build (README)
import C.l_2;
import app.media.d_2;
import app.media.g_2;
import app.media.h_2;

    /**
     * True only when both arrays are non-null, of equal length, and each pair of elements has an
     * equal field a and an array b of equal length; the numbers inside b are not compared. Two
     * null arrays give false.
     */
    public static boolean isSamePath(y.f_2[] oldPath, y.f_2[] newPath) {
        if (oldPath == null || newPath == null) {
            return false;
        }
        if (oldPath.length != newPath.length) {
            return false;
        }
        int i = 0;
        while (i < oldPath.length) {
            if (oldPath[i].a != newPath[i].a || oldPath[i].b.length != newPath[i].b.length) {
                return false;
            }
            i++;
        }
        return true;
    }

    /**
     * Splits path data into segments, one per command letter, each holding that letter and the
     * numbers after it. Example: "M10,20L30-5" gives M with [10, 20] and L with [30, -5]. A null
     * string throws NullPointerException, an empty one gives an empty array, and a bad number
     * throws RuntimeException naming its segment.
     */
    public static y.f_2[] parsePathData(String pathString) {
        ArrayList<y.f_2> resultList = new ArrayList<>();

        int start = 0;
        // end starts at 1 so the command letter at index 0 is never taken as the start of the next
        // segment.
        int end = 1;

        while (end < pathString.length()) {
            end = nextStart(pathString, end);
            String segmentString = pathString.substring(start, end).trim();
            if (!segmentString.isEmpty()) {
                float[] values;
                // 'z' and 'Z' segments take no numbers.
                if (segmentString.charAt(0) != 'z' && segmentString.charAt(0) != 'Z') {
                    try {
                        // Sized by the segment length because every number takes at least one
                        // character, so the count can never exceed it; copyFloatArray trims the
                        // unused tail.
                        float[] buffer = new float[segmentString.length()];
                        // Index 0 holds the command letter, so number scanning begins at 1.
                        int initPoint = 1;
                        int count = 0;
                        int elementIndex = 0;

                        while (initPoint < segmentString.length()) {
                            boolean prevWasExponent = false;
                            boolean seenDot = false;
                            boolean endOfNumber = false;
                            boolean endWithNegOrDot = false;
                            int numberEnd;
                            for (numberEnd = initPoint; numberEnd < segmentString.length(); numberEnd++) {
                                char c = segmentString.charAt(numberEnd);
                                boolean isExponent = false;
                                switch (c) {
                                    case ' ':
                                    case ',':
                                        endOfNumber = true;
                                        break;
                                    case '-':
                                        // a minus that does not follow an exponent starts the next number
                                        if (numberEnd != initPoint && !prevWasExponent) {
                                            endOfNumber = true;
                                            endWithNegOrDot = true;
                                        }
                                        break;
                                    case '.':
                                        // a second dot starts the next number
                                        if (!seenDot) {
                                            seenDot = true;
                                        } else {
                                            endOfNumber = true;
                                            endWithNegOrDot = true;
                                        }
                                        break;
                                    case 'E':
                                    case 'e':
                                        isExponent = true;
                                        break;
                                    default:
                                        break;
                                }
                                prevWasExponent = isExponent;
                                if (endOfNumber) {
                                    break;
                                }
                            }

                            // An empty run, such as two separators in a row, produces no value.
                            if (initPoint < numberEnd) {
                                buffer[elementIndex++] = Float.parseFloat(segmentString.substring(initPoint, numberEnd));
                                count++;
                            }
                            // When a '-' or a second '.' ended the number, that character begins
                            // the next number, so scanning resumes on it rather than skipping it
                            // like a separator.
                            if (endWithNegOrDot) {
                                initPoint = numberEnd;
                            } else {
                                initPoint = numberEnd + 1;
                            }
                        }
                        values = copyFloatArray(buffer, count);
                    } catch (NumberFormatException e) {
                        throw new RuntimeException("error in parsing \"" + segmentString + "\"", e);
                    }
                } else {
                    values = new float[0];
                }
                char type = segmentString.charAt(0);
                y.f_2 newSegment = new y.f_2(type, values);
                resultList.add(newSegment);
            }
            // The next segment begins at the letter nextStart found; end moves one past it so that
            // same letter is not found again.
            start = end;
            end++;
        }
        // A single command letter left at the very end, such as the final 'z' in "M1 2z", is never
        // reached by the loop because end already equals the length, so it is added here with no
        // values.
        if ((end - start) == 1 && start < pathString.length()) {
            char type = pathString.charAt(start);
            float[] values2 = new float[0];
            y.f_2 newSegment2 = new y.f_2(type, values2);
            resultList.add(newSegment2);
        }
        y.f_2[] typedArray = new y.f_2[0];
        return (y.f_2[]) resultList.toArray(typedArray);
    }

    /**
     * Every element is replaced by a new y.f_2 built from it, so the returned array shares no
     * element objects with data.
     */
    public static y.f_2[] copyPathData(y.f_2[] data) {
        y.f_2[] copy = new y.f_2[data.length];
        int i = 0;
        while (i < data.length) {
            copy[i] = new y.f_2(data[i]);
            i++;
        }
        return copy;
    }

    public static final Class getJavaClass(v0.a_2 kotlinClass) {
        t0.c.e(kotlinClass, "<this>");
        ((t0.b_2) (t0.a_2) kotlinClass).getClass();
        throw null;
    }

    /**
     * Picks the font with the lowest score: 2 * |extractor.d(font) - targetWeight|, plus 1 when
     * extractor.h(font) differs from italic. Style bit 1 selects 700, otherwise 400; bit 2 sets
     * italic. Example: for 700 italic, a font at 700 upright scores 1 and one at 600 italic scores
     * 200, so the first wins. Ties keep the earlier font, and an empty array gives null.
     */
    public l_2 findBestFont(int style, l_2[] fonts) {
        x0.e extractor = new x0.e(18);
        int targetWeight = (style & 1) == 0 ? 400 : 700;
        boolean italic = (style & 2) != 0;
        l_2 best = null;
        int bestScore = Integer.MAX_VALUE;
        for (l_2 font : fonts) {
            int score = Math.abs(extractor.d(font) - targetWeight) * 2 + (extractor.h(font) == italic ? 0 : 1);
            if (best == null || bestScore > score) {
                best = font;
                bestScore = score;
            }
        }
        return best;
    }

    public abstract void setNextWaiter(g_2 waiter, g_2 next);

    public abstract void setWaiterThread(g_2 waiter, Thread thread);

    public abstract boolean swapListeners(h_2 future, d_2 listener);

    public abstract boolean compareAndSetValue(h_2 future, Object expect, Object update);

    public abstract boolean compareAndSetWaiters(h_2 future, g_2 expect, g_2 update);

    public abstract Typeface createFromFontFamilyFilesResourceEntry(Context context, x.f_2 entry, Resources resources,
            int style);

    public abstract Typeface createFromFontInfo(Context context, l_2[] fonts, int style);
