/*
 * RxJava consumer that ignores its incoming item and acts on the HandDrawSignatureView that the
 * HandDrawSignatureActivity target finds through its cached view lookup. Either mode returns
 * quietly when that view is missing.
 */
package unnamed;

import android.graphics.Bitmap;

import com.mivetix.transitdriver.activities.HandDrawSignatureActivity;
import com.mivetix.transitdriver.views.HandDrawSignatureView;

public final class SignatureViewConsumer<T> implements io.reactivex.functions.Consumer<Object> {
    public final Object target;
    public final int mode;

    public SignatureViewConsumer(int i, Object target) {
        this.mode = i;
        this.target = target;
    }

    // Mode 0 clears the signature, mode 1 uploads it as a bitmap.
    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                // findCachedViewById may return null, so clearing happens only when the view is
                // found.
                HandDrawSignatureView handDrawSignatureView = (HandDrawSignatureView) ((HandDrawSignatureActivity) this.target).findCachedViewById(app.driver.ResourceIds.handDrawSignatureView);
                if (handDrawSignatureView != null) {
                    handDrawSignatureView.clear();
                    return;
                }else{
                    return;
                }
            case 1:
                ((HandDrawSignatureActivity) this.target).showLoading();
                HandDrawSignatureView handDrawSignatureView2 = (HandDrawSignatureView) ((HandDrawSignatureActivity) this.target).findCachedViewById(app.driver.ResourceIds.handDrawSignatureView);
                if (handDrawSignatureView2 != null) {
                    Bitmap bitmapFromView = handDrawSignatureView2.getBitmap(-1);
                    if (bitmapFromView != null) {
                        HandDrawSignatureActivity.startUpload((HandDrawSignatureActivity) this.target, bitmapFromView);
                        return;
                    }
                    return;
                }
                return;
            default:
                throw null;
        }
    }
}
