/*
 * RxJava error consumer for the signature upload, with identical code in both modes. The error is
 * checked for null under the name err before the static onUploadFailed helper receives the
 * activity and the error.
 */
package unnamed;

import com.mivetix.transitdriver.activities.HandDrawSignatureActivity;

/**
 * Both modes pass the error to onUploadFailed on the target, which must be a
 * HandDrawSignatureActivity.
 */
public final class SignatureErrorConsumer<T> implements io.reactivex.functions.Consumer {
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
                Throwable error = (Throwable) obj;
                HandDrawSignatureActivity handDrawSignatureActivity = (HandDrawSignatureActivity) this.target;
                // A null error fails here with a Kotlin exception naming err, so onUploadFailed is
                // never given null.
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull((Object) error, "err");
                HandDrawSignatureActivity.onUploadFailed(handDrawSignatureActivity, error);
                return;
            case 1:
                Throwable error2 = (Throwable) obj;
                HandDrawSignatureActivity handDrawSignatureActivity2 = (HandDrawSignatureActivity) this.target;
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull((Object) error2, "err");
                HandDrawSignatureActivity.onUploadFailed(handDrawSignatureActivity2, error2);
                return;
                // Any mode other than 0 or 1 throws a NullPointerException, since throw null does.
                default:
                    throw null;
        }
    }
}
