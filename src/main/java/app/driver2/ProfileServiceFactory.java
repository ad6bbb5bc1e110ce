/*
 * Stateless Kotlin zero-argument function kept as INSTANCE. Every invoke returns the ApiService
 * from a new ApiService.ServiceFactory.INSTANCE.create() call, and super(0) declares the lambda's
 * arity as zero.
 */
package app.driver2;

import app.api.ApiService;

public final class ProfileServiceFactory extends kotlin.jvm.internal.Lambda<ApiService> implements kotlin.jvm.functions.Function0<ApiService> {
    public static final ProfileServiceFactory INSTANCE = new ProfileServiceFactory();

    public ProfileServiceFactory() {
        super(0);
    }

    @Override
    public ApiService invoke() {
        return ApiService.ServiceFactory.INSTANCE.create();
    }
}
