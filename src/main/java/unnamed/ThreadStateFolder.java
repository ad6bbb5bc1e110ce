/*
 * Fold step over elements of type f_2.a_2 that passes a state object of type v through each call
 * and returns it. SAVE_STATE (mode 1) and RESTORE_STATE (mode 0) treat the array state.a as slots
 * and state.b as the next slot index. Only elements that are instances of Ba read or write a slot.
 */
package unnamed;

import f.a.Ba;
import f.a.b.v;
import f.a.z;

import e.c.f_2;
import kotlin.jvm.internal.Intrinsics;

public final class ThreadStateFolder extends e.e.b.i_2 implements e.e.a.c_2 {
    public static final ThreadStateFolder RESTORE_STATE = new ThreadStateFolder(0);
    public static final ThreadStateFolder SAVE_STATE = new ThreadStateFolder(1);
    public final int mode;

    public ThreadStateFolder(int i) {
        super(2);
        this.mode = i;
    }

    // Mode 0 hands each saved value back to its element, mode 1 stores the value each element returns.
    @Override
    public final Object a(Object stateObj, Object elementObj) {
        switch (this.mode) {
            case 0:
                v state = (v) stateObj;
                f_2.a_2 element = (f_2.a_2) elementObj;
                // Null arguments stop with a Kotlin exception that names the parameter.
                if (state == null) {
                    Intrinsics.throwNpe("state");
                    throw null;
                } else if (element == null) {
                    Intrinsics.throwNpe("element");
                    throw null;
                } else if (element instanceof Ba) {
                    f_2 context = state.a();
                    // The slot is read before b is incremented: with b at 0, this element gets
                    // a[0] and the next Ba element gets a[1]. Both folds must therefore visit
                    // elements in the same order, and a needs one slot per Ba element.
                    Object savedValue = state.a[state.b];
                    state.b++;
                    ((z) element).a(context, savedValue);
                }
                return state;
            case 1:
                v state2 = (v) stateObj;
                f_2.a_2 element2 = (f_2.a_2) elementObj;
                if (state2 == null) {
                    Intrinsics.throwNpe("state");
                    throw null;
                } else if (element2 == null) {
                    Intrinsics.throwNpe("element");
                    throw null;
                } else if (element2 instanceof Ba) {
                    f_2 context2 = state2.a();
                    state2.a[state2.b] = ((z) element2).a(context2);
                    state2.b++;
                }
                return state2;
            default:
                throw null;
        }
    }
}
