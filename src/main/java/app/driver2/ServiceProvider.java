/*
 * Shared zero-argument Kotlin function, exposed as INSTANCE, that supplies an ApiService. Callers
 * that hold it get the factory's result on every invocation.
 */
package app.driver2;

import app.api.ApiService;

public final class ServiceProvider extends kotlin.jvm.internal.Lambda<ApiService> implements kotlin.jvm.functions.Function0<ApiService> {
   public static final ServiceProvider INSTANCE = new ServiceProvider();

   public ServiceProvider() {
      super(0);
   }

   /**
    * Each call goes to ApiService.ServiceFactory.INSTANCE.create(). Nothing is cached here.
    */
   @Override
   public ApiService invoke() {
      return ApiService.ServiceFactory.INSTANCE.create();
   }
}
