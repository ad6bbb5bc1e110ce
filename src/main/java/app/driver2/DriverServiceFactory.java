/*
 * Stateless Kotlin zero-argument function, shared as INSTANCE. Each invoke returns the ApiService
 * from a new ApiService.ServiceFactory.INSTANCE.create() call.
 */
package app.driver2;

import app.api.ApiService;

public final class DriverServiceFactory extends kotlin.jvm.internal.Lambda<ApiService> implements kotlin.jvm.functions.Function0<ApiService> {
    public static final DriverServiceFactory INSTANCE = new DriverServiceFactory();

    public DriverServiceFactory() {
        super(0);
    }

    @Override
    public ApiService invoke() {
        return ApiService.ServiceFactory.INSTANCE.create();
    }
}
