/*
 * Wraps API service creation as a Kotlin zero-argument function, so code that takes a Function0
 * can obtain the service on demand; super(0) declares that arity.
 */
package app.driver2;

import app.api.ApiService;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * One shared instance; every invoke returns the result of ApiService.ServiceFactory.INSTANCE.create().
 */
public final class ChargesProviderAction extends Lambda<ApiService> implements Function0<ApiService> {
    public static final ChargesProviderAction INSTANCE = new ChargesProviderAction();

    public ChargesProviderAction() {
        super(0);
    }

    @Override
    public ApiService invoke() {
        return ApiService.ServiceFactory.INSTANCE.create();
    }
}
