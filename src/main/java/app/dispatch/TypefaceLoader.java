/*
 * Loads a typeface for a cache key, returning a cached one or building one from fonts fetched
 * through a provider and caching it. Fetch outcomes become status codes: 0 builds the typeface, -1
 * means a missing package, -2 and -3 mark other failures, and a positive font code is passed
 * through. The lock and pending-request map are read by the result dispatcher, which drains the
 * callbacks waiting on a key under that same lock.
 */
package app.dispatch;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import collection.PendingRequestMap;
import collection.TypefaceCache;
import typeface.TypefaceBuilder;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class TypefaceLoader {
    public static final TypefaceCache cache = new TypefaceCache(16);

    public static final ThreadPoolExecutor executor;

    public static final Object lock;
    public static final PendingRequestMap pendingRequests;

    static {
        PriorityThreadFactory threadFactory = new PriorityThreadFactory();
        threadFactory.threadName = "fonts-androidx";
        threadFactory.priority = 10;
        // Core size 0 with core timeout allowed and a maximum of 1 means at most one worker runs
        // queued tasks in order and ends after 10 idle seconds; the deque is unbounded, so
        // submissions are never rejected for lack of room.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(0, 1, 10000, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), threadFactory);
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
        lock = new Object();
        pendingRequests = new PendingRequestMap();
    }

    public static FontResult loadTypeface(String cacheKey, Context context, FontRequest request, int style) {
        Typeface cachedType = (Typeface) cache.get(cacheKey);
        if (cachedType != null) {
            return new FontResult(cachedType);
        }
        try {
            ProductClickListener result = FontProviderHelper.fetchFonts(context, request);
            // Stays 1 when status 0 comes with a null or empty font array, so that case returns a
            // result with status 1.
            int status = 1;
            CaptureBinder[] fd = (CaptureBinder[]) result.value;
            int statusCode = result.state;
            // Status 0 means fonts were returned: the first non-zero font result decides, negative ones become -3
            if (statusCode == 0) {
                if (fd != null) {
                    if (fd.length != 0) {
                        int count = fd.length;
                        int i = 0;
                        int fontStatus = 0;
                        // The first non-zero code decides: codes [0, 3, -1] give 3, [0, -5] give
                        // -3, and all zeros leave 0 so the typeface is built.
                        while (i < count) {
                            CaptureBinder font = fd[i];
                            int code = font.resultCode;
                            if (code != 0) {
                                if (code >= 0) {
                                    fontStatus = code;
                                    break;
                                } else {
                                    fontStatus = -3;
                                    break;
                                }
                            }
                            ++i;
                        }

                        status = fontStatus;
                    }
                }
            } else if (statusCode == 1) {
                status = -2;
            } else {
                status = -3;
            }


            if (status != 0) {
                return new FontResult(status);
            } else {
                // Reached only with a non-empty font array whose codes are all zero.
                Typeface tp = TypefaceBuilder.impl.createFromFonts(context, fd, style);
                if (tp != null) {
                    cache.put(cacheKey, tp);
                    return new FontResult(tp);
                } else {
                    return new FontResult(-3);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return new FontResult(-1);
        }
    }
}
