/*
 * Loads typefaces for requests keyed by a string and keeps each success in a shared 16-entry
 * cache. It also exposes a one-thread executor, and a pending-request map with its lock, which
 * CallbackDispatcher drains. loadFont checks the cache first, then asks FontProvider for the
 * family and folds its status and per-entry codes into one result code. Only on code 0 does it
 * build the typeface, cache it and return it; every failure path returns a FontResult holding a
 * code instead.
 */
package app.task;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.collection.BoundedCache;
import app.collection.RequestMap;
import app.font.TypefaceLoader;

public abstract class FontLoader {
    public static final ThreadPoolExecutor executor;
    public static final BoundedCache typefaceCache;
    public static final RequestMap pendingRequests;
    public static final Object pendingLock;

    static {
        BoundedCache cache = new BoundedCache(16);
        typefaceCache = cache;
        ThreadFactoryConfig threadFactoryConfig = new ThreadFactoryConfig();
        threadFactoryConfig.namePrefix = "fonts-androidx";
        threadFactoryConfig.priority = 10;
        // With no core threads, at most one thread and an unbounded queue, queued tasks run one at
        // a time. Because core timeout is enabled, the thread ends after 10 seconds idle.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 10000, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), threadFactoryConfig);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        executor = threadPoolExecutor;
        // CallbackDispatcher reads and removes entries of pendingRequests only while holding
        // pendingLock.
        pendingLock = new Object();
        pendingRequests = new RequestMap();
    }

    public static FontResult loadFont(String str, Context context, CastViewHolder fontRequest, int i) {
        // A cache hit returns at once without asking the provider.
        Typeface typeface = (Typeface) typefaceCache.get(str);
        if (typeface != null) {
            return new FontResult(typeface);
        }
        try {
            FontFamilyResult familyResult = FontProvider.getFontFamilyResult(context, fontRequest);
            FontFileEntry[] fontInfoArr = (FontFileEntry[]) familyResult.data;
            // Any non-zero code means the family cannot be built
            int resultCode = 1;
            int i2;
            // Status 0 with a null or empty entry array leaves the code at 1; status 1 maps to -2
            // and any other status to -3.
            if (familyResult.status == 0) {
                if (fontInfoArr != null && fontInfoArr.length != 0) {
                    i2 = 0;
                    int i3 = 0;
                    // The first entry with a non-zero code decides the result
                    while (true) {
                        if (i3 >= fontInfoArr.length) {
                            resultCode = i2;
                            break;
                        }
                        // Trace: codes [0, 3, -1] stop at 3 and give 3; [0, -5] gives -3; all
                        // zeros leave i2 at 0, so the code is 0.
                        i2 = fontInfoArr[i3].resultCode;
                        if (i2 != 0) {
                            if (i2 >= 0) {
                                resultCode = i2;
                            } else {
                                resultCode = -3;
                            }
                            break;
                        } else {
                            i3++;
                        }
                    }
                }
            } else if (familyResult.status == 1) {
                resultCode = -2;
            } else {
                resultCode = -3;
            }
            if (resultCode != 0) {
                return new FontResult(resultCode);
            }
            // The typeface is cached under str only when it is built, so a failed build is not
            // cached and the next call asks the provider again.
            Typeface createFontFromFamily = TypefaceLoader.appUtils.createFontFromFamily(context, fontInfoArr, i);
            if (createFontFromFamily != null) {
                typefaceCache.put(str, createFontFromFamily);
                return new FontResult(createFontFromFamily);
            }
            return new FontResult(-3);
        } catch (PackageManager.NameNotFoundException e) {
            return new FontResult(-1);
        }
    }
}
