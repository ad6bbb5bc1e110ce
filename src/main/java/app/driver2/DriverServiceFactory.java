package app.driver2;

import app.api.ApiService;

public final class DriverServiceFactory extends e.e.b.i_2 implements e.e.a.a_2 {
    public static final DriverServiceFactory INSTANCE = new DriverServiceFactory();

    public DriverServiceFactory() {
        super(0);
    }

    @Override
    public Object b() {
        // Each call builds a new ApiService through Companion.create.
        return ApiService.Companion.create();
    }
}
