package unnamed;

import com.mivetix.transitdriver.activities.HandDrawSignatureActivity;
import com.mivetix.transitdriver.models.UploadImageRequestResultModel;

/**
 * Both modes pass the upload result to handleUploadResult on the target, so either mode gives the
 * same result.
 */
public final class SignatureUploadResultConsumer<T> implements d.a.d.b_2 {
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
                // The cast fails with a ClassCastException if the stream emits anything other than
                // an UploadImageRequestResultModel.
                UploadImageRequestResultModel uploadImageRequestResultModel = (UploadImageRequestResultModel) obj;
                HandDrawSignatureActivity handDrawSignatureActivity = (HandDrawSignatureActivity) this.target;
                e.e.b.h_2.a(uploadImageRequestResultModel, "result");
                HandDrawSignatureActivity.handleUploadResult(handDrawSignatureActivity, uploadImageRequestResultModel);
                return;
            case 1:
                UploadImageRequestResultModel uploadImageRequestResultModel2 = (UploadImageRequestResultModel) obj;
                HandDrawSignatureActivity handDrawSignatureActivity2 = (HandDrawSignatureActivity) this.target;
                e.e.b.h_2.a(uploadImageRequestResultModel2, "result");
                HandDrawSignatureActivity.handleUploadResult(handDrawSignatureActivity2, uploadImageRequestResultModel2);
                return;
                // Other modes throw a NullPointerException when a value arrives, not at
                // construction.
                default:
                    throw null;
        }
    }
}
