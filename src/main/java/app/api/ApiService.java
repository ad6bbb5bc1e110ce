/*
 * Declares the driver's HTTP endpoints as a Retrofit interface and builds an implementation
 * through the nested factory. Callers get an instance from factory.create(), call an endpoint
 * method and subscribe to the returned Observable. The request is sent on subscription, and Gson
 * turns the JSON reply into the model class. Every method except login takes the Authorization
 * header value as an argument, so the caller supplies the credential on each call. The logging
 * interceptor masks any access_token query value before it reaches the log.
 */
package app.api;

import app.driver.jobs2.ApiUrls;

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

import android.util.Log;

import io.reactivex.Observable;

import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.Arrays;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * Shared handle to the factory. Each create() call builds a new OkHttpClient, with its own
     * connection pool, and a new Retrofit instance.
     */
    ApiService.ServiceFactory factory = ApiService.ServiceFactory.INSTANCE;

    /**
     * The only endpoint without an Authorization header; Gson serializes the body to JSON.
     */
    @POST("/authenticate")
    Observable<LoginResultModel> login(@Body LoginDataModel model);

    @GET("/DRIVER/config")
    Observable<UserConfigResultModel> getUserConfig(@Header("Authorization") String auth);

    /**
     * Coordinates go as query parameters, giving a URL such as
     * /DRIVER/revgeo?latitude=..&longitude=..
     */
    @GET("/DRIVER/revgeo")
    Observable<LocationResultModal> reverseGeocode(
            @Header("Authorization") String auth,
            @Query("latitude") double lat,
            @Query("longitude") double lng
    );

    @PUT("/DRIVER/profile")
    Observable<UpdateEmailResultModel> updateEmail(@Header("Authorization") String auth, @Body UpdateEmailModel body);

    @GET("/v2/driver/{user_id}/image")
    Observable<UserImageResultModel> getUserImage(@Header("Authorization") String auth, @Path(encoded = true, value = "user_id") String userId);

    @POST("/DRIVER/bailout/{ConfirmationNumber}")
    Observable<RequestResultModel> bailout(@Header("Authorization") String auth, @Path(encoded = true, value = "ConfirmationNumber") String confNum, @Body BailoutModel body);

    /**
     * Same method and path as startStop; only the JSON body tells them apart: CloseStopModel here,
     * StartStopModel there.
     */
    @PUT("/DRIVER/stop/{ConfirmationNumber}")
    Observable<RequestResultModel> closeStop(@Header("Authorization") String auth, @Path(encoded = true, value = "ConfirmationNumber") String confNum, @Body CloseStopModel body);

    @POST("/DRIVER/stop/{ConfirmationNumber}")
    Observable<RequestResultModel> createStop(@Header("Authorization") String auth, @Path(encoded = true, value = "ConfirmationNumber") String confNum, @Body CreateStopModel body);

    @POST("/DRIVER/setdestination/{ConfirmationNumber}")
    Observable<RequestResultModel> setDestination(@Header("Authorization") String auth, @Path(encoded = true, value = "ConfirmationNumber") String confNum, @Body Destination body);

    @PUT("/DRIVER/stop/{ConfirmationNumber}")
    Observable<RequestResultModel> startStop(@Header("Authorization") String auth, @Path(encoded = true, value = "ConfirmationNumber") String confNum, @Body StartStopModel body);

    @POST("/DRIVER/charges/{ConfNum}")
    Observable<SubmitChargeResponseModel> submitCharge(@Header("Authorization") String auth, @Path(encoded = true, value = "ConfNum") String confNum, @Body SubmitChargeModel data);

    @Multipart
    @POST("/v2/driver/{driverID}/image")
    Observable<UploadImageRequestResultModel> uploadDriverImage(@Header("Authorization") String auth, @Path(encoded = true, value = "driverID") String driverId, @Part MultipartBody.Part part);

    /**
     * Both path values are placed unencoded, giving /DRIVER/stop/{confNum}/{stopId}.
     */
    @DELETE("/DRIVER/stop/{ConfirmationNumber}/{StopID}")
    Observable<RequestResultModel> deleteStop(@Header("Authorization") String auth, @Path(encoded = true, value = "ConfirmationNumber") String confNum, @Path(encoded = true, value = "StopID") String stopId);

    /**
     * With Object as the result type, Gson parses the reply into generic maps and lists. The token
     * also goes as a query parameter beside the header.
     */
    @POST("/DRIVER/geojson/{confirmation_number}")
    Observable<Object> sendTrackingLocation(@Header("Authorization") String auth, @Path(encoded = true, value = "confirmation_number") String confNum, @Query("access_token") String token, @Body TrackingLocationBody data);

    @Multipart
    @POST("v2/reservations/{conNum}/driversignature")
    Observable<UploadImageRequestResultModel> uploadDriverSignature(@Header("Authorization") String auth, @Path(encoded = true, value = "conNum") String confNum, @Query("access_token") String token, @Part MultipartBody.Part signat);

    @DELETE("/DRIVER/reservation/{ConfirmationNumber}")
    Observable<RequestResultModel> cancelReservation(@Header("Authorization") String auth, @Path(encoded = true, value = "ConfirmationNumber") String confNum);

    /**
     * DriverID travels as a query parameter, and this path has the /v2/DRIVER prefix.
     */
    @GET("/v2/DRIVER/charges/{ConfNumber}")
    Observable<GetChargeResultModel> getCharges(@Header("Authorization") String auth, @Path(encoded = true, value = "ConfNumber") String confNum, @Query("DriverID") String driverId);

    @Multipart
    @POST("v2/reservations/{conNum}/signature")
    Observable<UploadImageRequestResultModel> uploadReservationSignature(@Header("Authorization") String auth, @Path(encoded = true, value = "conNum") String confNum, @Query("access_token") String token, @Part MultipartBody.Part signatureBody);

    /**
     * Holds no state; INSTANCE gives callers one shared handle to create().
     */
    final class ServiceFactory {
        public static final ApiService.ServiceFactory INSTANCE = new ApiService.ServiceFactory();

        public final ApiService create() {
            // Both log tags are built by formatting the word response, which gives
            // response-Request and response-Response.
            Object[] requestArgs = {"response"};
            String format = String.format("%s-Request", Arrays.copyOf(requestArgs, requestArgs.length));
            Object[] responseArgs = {"response"};
            String responseTag = String.format("%s-Response", Arrays.copyOf(responseArgs, responseArgs.length));
            // At BASIC level, response lines begin with <--, so they get the response tag and all
            // other lines get the request tag. An access_token value is masked up to the next & or
            // whitespace, e.g. ?access_token=abc&x=1 becomes ?access_token=***&x=1.
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(message -> Log.i(message.startsWith("<--") ? responseTag : format, message.replaceAll("access_token=[^&\\s]*", "access_token=***")));
            // BASIC logs only the request and response lines, so headers such as Authorization and
            // the bodies stay out of the log.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(interceptor).build();
            // The base URL is read when the service is built, so later changes only reach services
            // created afterwards.
            String baseUrl = ApiUrls.getBaseUrl();
            HttpUrl url = HttpUrl.parse(baseUrl);
            // HttpUrl.parse returns null for text that is not a valid http or https URL.
            if (url == null) {
                throw new IllegalArgumentException("Illegal URL: " + baseUrl);
            }
            List<String> pathSegments = url.pathSegments();
            if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
                throw new IllegalArgumentException("baseUrl must end in /: " + url);
            }
            // The RxJava2 adapter is asked first for each return type; Gson converts the bodies.
            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(url)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .build();
            // The proxy builds each request from the annotations above. Observables from
            // RxJava2CallAdapterFactory.create() run the call on the subscribing thread, so the
            // caller picks the scheduler, e.g. with subscribeOn.
            return retrofit.create(ApiService.class);
        }
    }
}
