// R8-merged library code of AppHelper that no app code calls; kept out of the build (README)
import androidx.emoji2.text.r_2;
import androidx.emoji2.text.s_2;
import androidx.emoji2.text.u_2;
import androidx.leanback.widget.h0_2;
import androidx.leanback.widget.s0_2;
import androidx.leanback.widget.t0_2;
import androidx.leanback.widget.u0_2;

    public static final Class toBoxedClass(g1.a_2 $this$java) {
        Class javaClassRef = ((c1.a_2) $this$java).a();
        if (!javaClassRef.isPrimitive()) {
            return javaClassRef;
        }
        switch (javaClassRef.getName()) {
            case "boolean":
                javaClassRef = Boolean.class;
                break;
            case "byte":
                javaClassRef = Byte.class;
                break;
            case "char":
                javaClassRef = Character.class;
                break;
            case "double":
                javaClassRef = Double.class;
                break;
            case "float":
                javaClassRef = Float.class;
                break;
            case "int":
                javaClassRef = Integer.class;
                break;
            case "long":
                javaClassRef = Long.class;
                break;
            case "short":
                javaClassRef = Short.class;
                break;
            case "void":
                javaClassRef = Void.class;
                break;
        }
        return javaClassRef;
    }

    public abstract void setListener(u_2 listener);

    public static S.b_2 readMetadataBox(MappedByteBuffer buffer) throws IOException {
        ByteBuffer data = buffer.duplicate();
        data.order(ByteOrder.BIG_ENDIAN);
        data.position(data.position() + 4);
        int size = data.getShort() & 0xFFFF;
        if (size > 100) {
            throw new IOException("Cannot read metadata.");
        }
        data.position(data.position() + 6);
        long metaBoxOffset = -1;
        for (int i = 0; i < size; i++) {
            int type = data.getInt();
            data.position(data.position() + 4);
            long offset = data.getInt() & 0xFFFFFFFFL;
            data.position(data.position() + 4);
            // 'meta' table tag
            if (1835365473 == type) {
                metaBoxOffset = offset;
                break;
            }
        }
        if (metaBoxOffset != -1) {
            int offset = (int) (metaBoxOffset - data.position());
            data.position(data.position() + offset);
            data.position(data.position() + 4 + 4 + 4);
            int numItems = data.getInt();
            long numItems1 = numItems & 0xFFFFFFFFL;
            int i = 0;
            while (i < numItems1) {
                int type = data.getInt();
                long itemOffset = data.getInt() & 0xFFFFFFFFL;
                data.getInt();
                // 'Emji' or 'emji' metadata tags
                if (1164798569 == type || 1701669481 == type) {
                    data.position((int) (itemOffset + metaBoxOffset));
                    S.b_2 metaBox = new S.b_2();
                    data.order(ByteOrder.LITTLE_ENDIAN);
                    int value = data.getInt(data.position());
                    int offset2 = data.position() + value;
                    metaBox.d = data;
                    metaBox.a = offset2;
                    int base = offset2 - data.getInt(offset2);
                    metaBox.b = base;
                    metaBox.c = ((ByteBuffer) metaBox.d).getShort(base);
                    return metaBox;
                } else {
                    i++;
                }
            }
        }

        throw new IOException("Cannot read metadata.");
    }

    public static void setRoundedOutline(View view, int radius) {
        if (outlineProviders == null) {
            outlineProviders = new SparseArray<>();
        }
        ViewOutlineProvider provider = outlineProviders.get(radius);
        if (provider == null) {
            provider = new h0_2();
            ((h0_2) provider).a = radius;
            if (outlineProviders.size() < 32) {
                outlineProviders.put(radius, provider);
            }
        }
        view.setOutlineProvider(provider);
        view.setClipToOutline(true);
    }

    public static t0_2 applyElevation(View view, float elevation, float maxElevation, int borderRadius) {
        if (borderRadius > 0) {
            s0_2 outlineProvider = u0_2.a;
            setRoundedOutline(view, borderRadius);
        } else {
            view.setOutlineProvider(u0_2.a);
        }
        t0_2 shadowHolder = new t0_2();
        shadowHolder.a = view;
        shadowHolder.b = elevation;
        shadowHolder.c = maxElevation;
        view.setZ(elevation);
        return shadowHolder;
    }

    public K.m_2 createViewHelper(Context context, Object captureContext) {
        return null;
    }

    public static s_2 createEmojiConfig(Context context) {
        L0.e defaultEmojiConfigHelper;
        if (Build.VERSION.SDK_INT >= 28) {
            defaultEmojiConfigHelper = new androidx.emoji2.text.c();
        } else {
            defaultEmojiConfigHelper = new L0.e();
        }
        F.g_2 fontRequest = null;
        PackageManager packageManager = context.getPackageManager();
        android.support.v4.media.session.a_2.i(packageManager, "Package manager required to locate emoji font provider");
        Intent queryIntent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        ResolveInfo resolveInfo = null;
        Iterator it = packageManager.queryIntentContentProviders(queryIntent, 0).iterator();
        // pick the first content provider that belongs to a system app
        while (true) {
            if (it.hasNext()) {
                resolveInfo = (ResolveInfo) it.next();
                ProviderInfo providerInfo = resolveInfo.providerInfo;
                if (providerInfo != null) {
                    ApplicationInfo applicationInfo = providerInfo.applicationInfo;
                    if (applicationInfo != null && (applicationInfo.flags & 1) == 1) {
                        break;
                    }
                }
            } else {
                resolveInfo = null;
                break;
            }
        }

        if (resolveInfo != null) {
            ProviderInfo providerInfo = ((ResolveInfo) resolveInfo).providerInfo;
            try {
                String authority = providerInfo.authority;
                String packageName = providerInfo.packageName;
                Signature[] signatures = defaultEmojiConfigHelper.d(packageManager, packageName);
                ArrayList emojiCertificates = new ArrayList();
                for (Signature signature : signatures) {
                    emojiCertificates.add(signature.toByteArray());
                }
                List certificates = Collections.singletonList(emojiCertificates);
                fontRequest = new F.g_2(authority, packageName, "emojicompat-emoji-font", certificates);
            } catch (PackageManager.NameNotFoundException e) {
                Log.wtf("emoji2.text.DefaultEmojiConfig", e);
            }

        }
        if (fontRequest != null) {
            r_2 metadataRepoBuilder = new r_2(context, fontRequest);
            return new s_2(metadataRepoBuilder);
        } else {
            return null;
        }
    }

    public static ObjectAnimator createTranslateAnimator(View view, TransitionValues values, int startX, int startY, float endX, float endY, float interpolation, float progress, DecelerateInterpolator interpolator, Transition transition) {
        float currentX = view.getTranslationX();
        float currentY = view.getTranslationY();
        int[] prevPos = (int[]) values.view.getTag(2131296994);
        if (prevPos != null) {
            endX = (float) (prevPos[0] - startX) + currentX;
            endY = (float) (prevPos[1] - startY) + currentY;
        }
        int prevX = Math.round(endX - currentX) + startX;
        int prevY = Math.round(endY - currentY) + startY;
        view.setTranslationX(endX);
        view.setTranslationY(endY);
        if (endX == interpolation && endY == progress) {
            return null;
        }
        Path path = new Path();
        path.moveTo(endX, endY);
        path.lineTo(interpolation, progress);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, (Property) View.TRANSLATION_X, (Property) View.TRANSLATION_Y, path);
        androidx.leanback.transition.g_2 listener = new androidx.leanback.transition.g_2(view, values.view, prevX, prevY, currentX, currentY);
        transition.addListener(listener);
        animator.addListener(listener);
        animator.addPauseListener(listener);
        animator.setInterpolator(interpolator);
        return animator;
    }

    public static Drawable getDrawableCompat(Context context, int resId) {
        j.u0_2 drawableLoader = j.u0_2.d();
        return drawableLoader.f(context, resId);
    }
