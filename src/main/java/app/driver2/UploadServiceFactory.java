package app.driver2;

import app.api.ApiService;

public final class UploadServiceFactory extends e.e.b.i_2 implements e.e.a.a_2 {
    public static final UploadServiceFactory INSTANCE = new UploadServiceFactory();

    public UploadServiceFactory() {
        super(0);
    }

    @Override
    public Object b() {
        return ApiService.Companion.create();
    }
}
