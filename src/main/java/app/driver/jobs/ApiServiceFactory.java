package app.driver.jobs;

import app.api.ApiService;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Singleton lambda. It calls ApiService.ServiceFactory.INSTANCE.create() on every invocation and returns the
 * result.
 */
public final class ApiServiceFactory extends Lambda implements Function0 {
    public static final ApiServiceFactory INSTANCE = new ApiServiceFactory();

    @Override
    public Object invoke() {
        return ApiService.ServiceFactory.INSTANCE.create();
    }

    public ApiServiceFactory() {
        super(0);
    }
}
