package app.driver2;

import app.api.ApiService;

public final class ProfileServiceFactory extends e.e.b.i_2 implements e.e.a.a_2 {
    public static final ProfileServiceFactory INSTANCE = new ProfileServiceFactory();

    public ProfileServiceFactory() {
        super(0);
    }

    @Override
    public Object b() {
        return ApiService.Companion.create();
    }
}
