package unnamed;

import com.mivetix.transitdriver.activities.HandDrawSignatureActivity;

/**
 * Both modes pass the error to handleError on the target, which must be a
 * HandDrawSignatureActivity.
 */
public final class SignatureErrorConsumer<T> implements d.a.d.b_2 {
    public final Object target;
    public final int mode;

    public SignatureErrorConsumer(int i, Object target) {
        this.mode = i;
        this.target = target;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                // Anything emitted that is not a Throwable fails here with a ClassCastException.
                Throwable error = (Throwable) obj;
                HandDrawSignatureActivity handDrawSignatureActivity = (HandDrawSignatureActivity) this.target;
                e.e.b.h_2.a((Object) error, "err");
                HandDrawSignatureActivity.handleError(handDrawSignatureActivity, error);
                return;
            case 1:
                Throwable error2 = (Throwable) obj;
                HandDrawSignatureActivity handDrawSignatureActivity2 = (HandDrawSignatureActivity) this.target;
                e.e.b.h_2.a((Object) error2, "err");
                HandDrawSignatureActivity.handleError(handDrawSignatureActivity2, error2);
                return;
                // Other modes throw a NullPointerException when an error arrives.
                default:
                    throw null;
        }
    }
}
