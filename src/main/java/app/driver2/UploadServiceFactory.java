/*
 * Stateless Kotlin zero-argument function shared as INSTANCE. Each invoke returns the result of a
 * new ApiService.ServiceFactory.INSTANCE.create() call.
 */
package app.driver2;

import app.api.ApiService;

public final class UploadServiceFactory extends kotlin.jvm.internal.Lambda<ApiService> implements kotlin.jvm.functions.Function0<ApiService> {
    public static final UploadServiceFactory INSTANCE = new UploadServiceFactory();

    public UploadServiceFactory() {
        super(0);
    }

    @Override
    public ApiService invoke() {
        return ApiService.ServiceFactory.INSTANCE.create();
    }
}
