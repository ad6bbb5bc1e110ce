package app.driver2;

import app.api.ApiService;

public final class ServiceProvider extends e.e.b.i_2 implements e.e.a.a_2 {
   public static final ServiceProvider INSTANCE = new ServiceProvider();

   public ServiceProvider() {
      super(0);
   }

   /**
    * Each call goes to ApiService.Creator.create(). Nothing is cached here.
    */
   @Override
   public Object b() {
      return ApiService.Creator.create();
   }
}
