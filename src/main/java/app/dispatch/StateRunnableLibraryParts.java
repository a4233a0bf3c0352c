// R8-merged library code of StateRunnable that no app code calls; kept out of the build (README)

    /**
     * Kind 1, with position fixed at -1.
     */
    public StateRunnable(N0.g_2 target) {
        this.kind = 1;
        this.target = target;
        this.position = -1;
    }

    /**
     * Kind 2. The list is copied, so later changes by the caller do not change which callbacks
     * run.
     */
    public StateRunnable(List list, int position, Throwable throwable) {
        this.kind = 2;
        android.support.v4.media.session.a_2.i(list, "initCallbacks cannot be null");
        this.target = new ArrayList(list);
        this.position = position;
    }
            case 0:
                z.b_2 typefaceCallback = (z.b_2) ((A.h_2) target).b;
                if (typefaceCallback != null) {
                    typefaceCallback.h(i);
                    return;
                }
                return;
            case 1:
                ((N0.g_2) target).h.x(i, 4);
                return;
            case 2:
                ArrayList arrayList = (ArrayList) target;
                int size = arrayList.size();
                // Position 1 calls a() on every callback. Any other value only calls getClass() on
                // each one, which throws on a null element.
                if (i != 1) {
                    for (int index = 0; index < size; index++) {
                        ((androidx.emoji2.text.i_2) arrayList.get(index)).getClass();
                    }
                    return;
                }
                for (int index = 0; index < size; index++) {
                    ((androidx.emoji2.text.i_2) arrayList.get(index)).a();
                }
                return;
            case 3:
                SearchBar searchBar = (SearchBar) target;
                int soundId = searchBar.u.get(i);
                searchBar.t.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
                return;
            case 4:
                ((com.google.android.material.datepicker.j_2) target).a0.d0(i);
                return;
