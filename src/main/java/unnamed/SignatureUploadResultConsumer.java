/*
 * RxJava success consumer that takes an UploadImageRequestResultModel from the signature upload
 * and forwards it, together with the HandDrawSignatureActivity target, to the activity's static
 * onUploadFinished helper.
 */
package unnamed;

import com.mivetix.transitdriver.activities.HandDrawSignatureActivity;
import com.mivetix.transitdriver.models.UploadImageRequestResultModel;

/**
 * Both modes pass the upload result to onUploadFinished on the target, so either mode gives the
 * same result.
 */
public final class SignatureUploadResultConsumer<T> implements io.reactivex.functions.Consumer {
    /**
     * Cast to HandDrawSignatureActivity on every call, so it must be one whichever mode is used.
     */
    public final Object target;
    public final int mode;

    public SignatureUploadResultConsumer(int i, Object target) {
        this.mode = i;
        this.target = target;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                UploadImageRequestResultModel uploadImageRequestResultModel = (UploadImageRequestResultModel) obj;
                HandDrawSignatureActivity handDrawSignatureActivity = (HandDrawSignatureActivity) this.target;
                // A null result stops here with a Kotlin exception naming result, so
                // onUploadFinished never receives null; an item of another type fails earlier, at
                // the cast.
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(uploadImageRequestResultModel, "result");
                HandDrawSignatureActivity.onUploadFinished(handDrawSignatureActivity, uploadImageRequestResultModel);
                return;
            case 1:
                UploadImageRequestResultModel uploadImageRequestResultModel2 = (UploadImageRequestResultModel) obj;
                HandDrawSignatureActivity handDrawSignatureActivity2 = (HandDrawSignatureActivity) this.target;
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(uploadImageRequestResultModel2, "result");
                HandDrawSignatureActivity.onUploadFinished(handDrawSignatureActivity2, uploadImageRequestResultModel2);
                return;
                // Any mode other than 0 or 1 throws a NullPointerException through throw null.
                default:
                    throw null;
        }
    }
}
