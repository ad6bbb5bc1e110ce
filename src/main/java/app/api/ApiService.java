package app.api;

import app.driver.jobs2.ApiUrls;
import c.e.a.i_2;

import com.google.gson.Gson;
import com.mivetix.transitdriver.models.BailoutModel;
import com.mivetix.transitdriver.models.CloseStopModel;
import com.mivetix.transitdriver.models.CreateStopModel;
import com.mivetix.transitdriver.models.Destination;
import com.mivetix.transitdriver.models.GetChargeResultModel;
import com.mivetix.transitdriver.models.LocationResultModal;
import com.mivetix.transitdriver.models.LoginDataModel;
import com.mivetix.transitdriver.models.LoginResultModel;
import com.mivetix.transitdriver.models.RequestResultModel;
import com.mivetix.transitdriver.models.StartStopModel;
import com.mivetix.transitdriver.models.SubmitChargeModel;
import com.mivetix.transitdriver.models.SubmitChargeResponseModel;
import com.mivetix.transitdriver.models.TrackingLocationBody;
import com.mivetix.transitdriver.models.UpdateEmailModel;
import com.mivetix.transitdriver.models.UpdateEmailResultModel;
import com.mivetix.transitdriver.models.UploadImageRequestResultModel;
import com.mivetix.transitdriver.models.UserConfigResultModel;
import com.mivetix.transitdriver.models.UserImageResultModel;

import d.a.e_2;

import i.D;
import i.G;
import i.I;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import l.c.h_2;
import l.c.j_2;
import l.c.m;
import l.c.n;
import l.c.o;
import l.c.q;
import l.c.r;
import l.s;
import l.v;
import l.w;
import l.y;

/**
 * Request definitions for the driver backend. Every call except login sends the token in the
 * Authorization header.
 */
public interface ApiService {
    ApiService.ServiceFactory factory = ApiService.ServiceFactory.INSTANCE;

    /**
     * The only call here that sends no Authorization header.
     */
    @m("/authenticate")
    e_2<LoginResultModel> login(@l.c.a_2 LoginDataModel model);

    @l.c.e_2("/DRIVER/config")
    e_2<UserConfigResultModel> getUserConfig(@h_2("Authorization") String auth);

    @l.c.e_2("/DRIVER/revgeo")
    e_2<LocationResultModal> reverseGeocode(
            @h_2("Authorization") String auth,
            @r("latitude") double lat,
            @r("longitude") double lng
    );

    @n("/DRIVER/profile")
    e_2<UpdateEmailResultModel> updateEmail(@h_2("Authorization") String auth, @l.c.a_2 UpdateEmailModel body);

    /**
     * With encoded = true the id goes into the path without escaping, so a slash or space in it
     * changes the URL.
     */
    @l.c.e_2("/v2/driver/{user_id}/image")
    e_2<UserImageResultModel> getUserImage(@h_2("Authorization") String auth, @q(encoded = true, value = "user_id") String userId);

    @m("/DRIVER/bailout/{ConfirmationNumber}")
    e_2<RequestResultModel> bailout(@h_2("Authorization") String auth, @q(encoded = true, value = "ConfirmationNumber") String confNum, @l.c.a_2 BailoutModel body);

    @n("/DRIVER/stop/{ConfirmationNumber}")
    e_2<RequestResultModel> closeStop(@h_2("Authorization") String auth, @q(encoded = true, value = "ConfirmationNumber") String confNum, @l.c.a_2 CloseStopModel body);

    @m("/DRIVER/stop/{ConfirmationNumber}")
    e_2<RequestResultModel> createStop(@h_2("Authorization") String auth, @q(encoded = true, value = "ConfirmationNumber") String confNum, @l.c.a_2 CreateStopModel body);

    @m("/DRIVER/setdestination/{ConfirmationNumber}")
    e_2<RequestResultModel> setDestination(@h_2("Authorization") String auth, @q(encoded = true, value = "ConfirmationNumber") String confNum, @l.c.a_2 Destination body);

    /**
     * Uses the same verb annotation and path as closeStop, so only the body type tells the two
     * requests apart.
     */
    @n("/DRIVER/stop/{ConfirmationNumber}")
    e_2<RequestResultModel> startStop(@h_2("Authorization") String auth, @q(encoded = true, value = "ConfirmationNumber") String confNum, @l.c.a_2 StartStopModel body);

    @m("/DRIVER/charges/{ConfNum}")
    e_2<SubmitChargeResponseModel> submitCharge(@h_2("Authorization") String auth, @q(encoded = true, value = "ConfNum") String confNum, @l.c.a_2 SubmitChargeModel data);

    @j_2
    @m("/v2/driver/{driverID}/image")
    e_2<UploadImageRequestResultModel> uploadDriverImage(@h_2("Authorization") String auth, @q(encoded = true, value = "driverID") String driverId, @o G.b_2 part);

    @l.c.b_2("/DRIVER/stop/{ConfirmationNumber}/{StopID}")
    e_2<RequestResultModel> deleteStop(@h_2("Authorization") String auth, @q(encoded = true, value = "ConfirmationNumber") String confNum, @q(encoded = true, value = "StopID") String stopId);

    /**
     * Sends the token twice: in the header and as the access_token query parameter.
     */
    @m("/DRIVER/geojson/{confirmation_number}")
    e_2<Object> sendTrackingLocation(@h_2("Authorization") String auth, @q(encoded = true, value = "confirmation_number") String confNum, @r("access_token") String token, @l.c.a_2 TrackingLocationBody data);

    /**
     * This path has no leading slash, so it resolves relative to the base URL's path.
     * Slash-prefixed paths start at the host root instead.
     */
    @j_2
    @m("v2/reservations/{conNum}/driversignature")
    e_2<UploadImageRequestResultModel> uploadDriverSignature(@h_2("Authorization") String auth, @q(encoded = true, value = "conNum") String confNum, @r("access_token") String token, @o G.b_2 signat);

    @l.c.b_2("/DRIVER/reservation/{ConfirmationNumber}")
    e_2<RequestResultModel> cancelReservation(@h_2("Authorization") String auth, @q(encoded = true, value = "ConfirmationNumber") String confNum);

    @l.c.e_2("/v2/DRIVER/charges/{ConfNumber}")
    e_2<GetChargeResultModel> getCharges(@h_2("Authorization") String auth, @q(encoded = true, value = "ConfNumber") String confNum, @r("DriverID") String driverId);

    @j_2
    @m("v2/reservations/{conNum}/signature")
    e_2<UploadImageRequestResultModel> uploadReservationSignature(@h_2("Authorization") String auth, @q(encoded = true, value = "conNum") String confNum, @r("access_token") String token, @o G.b_2 signatureBody);

    /**
     * Every create() builds a fresh HTTP client, Retrofit instance and proxy; nothing is cached
     * between calls.
     */
    final class ServiceFactory {
        public static final ApiService.ServiceFactory INSTANCE = new ApiService.ServiceFactory();

        public final ApiService create() {
            s platform = s.a;
            // Factories are consulted in list order, so the first converter added comes before
            // Gson, and the platform's default adapter goes after the custom one.
            List converterFactories = new ArrayList<>();
            List adapterFactories = new ArrayList<>();
            converterFactories.add(new l.a_2());
            l.a.a.h_2 callAdapterFactory = new l.a.a.h_2(null, false);
            y.a(callAdapterFactory, "factory == null");
            adapterFactories.add(callAdapterFactory);
            Gson gson = new Gson();
            l.b.a.a_2 gsonFactory = new l.b.a.a_2(gson);
            y.a(gsonFactory, "factory == null");
            converterFactories.add(gsonFactory);
            I.a_2 clientBuilder = new I.a_2();
            i_2.a_2 loggingInterceptor = new i_2.a_2();
            loggingInterceptor.i = c.e.a.b_2.BASIC;
            loggingInterceptor.f = 4;
            Object[] requestArgs = {"response"};
            // Produces the tag "response-Request".
            String format = String.format("%s-Request", Arrays.copyOf(requestArgs, requestArgs.length));
            e.e.b.h_2.a(format, "java.lang.String.format(format, *args)");
            loggingInterceptor.g = format;
            Object[] responseArgs = {"response"};
            // Produces the tag "response-Response".
            String responseTag = String.format("%s-Response", Arrays.copyOf(responseArgs, responseArgs.length));
            e.e.b.h_2.a(responseTag, "java.lang.String.format(format, *args)");
            loggingInterceptor.h = responseTag;
            loggingInterceptor.e = true;
            i_2 interceptor = new i_2(loggingInterceptor, null);
            e.e.b.h_2.a(interceptor, "LoggingInterceptor.Build\u2026\n                .build()");
            clientBuilder.e.add(interceptor);
            I okHttpClient = new I(clientBuilder);
            e.e.b.h_2.a(okHttpClient, "okHttpClient.build()");
            y.a(okHttpClient, "client == null");
            y.a(okHttpClient, "factory == null");
            String baseUrl = ApiUrls.getBaseUrl();
            y.a(baseUrl, "baseUrl == null");
            D url = D.c(baseUrl);
            if (url == null) {
                throw new IllegalArgumentException("Illegal URL: " + baseUrl);
            }
            y.a(url, "baseUrl == null");
            List<String> pathSegments = url.g;
            if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
                throw new IllegalArgumentException("baseUrl must end in /: " + url);
            }
            Executor callbackExecutor = platform.a();
            // The platform adapter is appended last, so the custom call adapter is asked first for
            // each return type.
            List allAdapterFactories = new ArrayList<>(adapterFactories);
            allAdapterFactories.add(platform.a(callbackExecutor));
            ArrayList allConverterFactories = new ArrayList<>(converterFactories);
            w retrofit = new w(okHttpClient, url, allConverterFactories, allAdapterFactories, callbackExecutor, false);
            y.a(ApiService.class);
            // Eagerly validate the service methods when requested
            if (retrofit.f) {
                s eagerPlatform = s.a;
                for (Method method : ApiService.class.getDeclaredMethods()) {
                    if (!eagerPlatform.a(method)) {
                        retrofit.a(method);
                    }
                }
            }
            // Every interface call goes through the v handler built over this Retrofit instance.
            // The cast holds because the proxy implements only ApiService.
            Object service = Proxy.newProxyInstance(ApiService.class.getClassLoader(), new Class[]{ApiService.class}, new v(retrofit, ApiService.class));
            e.e.b.h_2.a(service, "retrofit.create(IWebservice::class.java)");
            return (ApiService) service;
        }
    }
}
