/*
 * Keeps the REST base and secure socket addresses in reassignable static fields, each also
 * returned by a getter.
 */
package app.driver.jobs2;

public final class ApiUrls {
    public static final String getSOCKET_URL(){return SOCKET_URL;}

    public static final String getBaseUrl(){ return BASE_URL;}

    public static String BASE_URL = "https://api.dispatch.example";

    public static String SOCKET_URL =  "wss://api.dispatch.example:9443/driverServiceSecure?id=";
}
