/*
 * Holds job status names as fixed camel-case strings, each also returned by a static getter.
 * String equality is case-sensitive, so text must match exactly: "EnRoute" matches, "enroute" does
 * not.
 */
package app.driver.jobs2;

import org.jetbrains.annotations.NotNull;

public final class JobStatusNames {

    public static final String ON_LOCATION = "OnLocation" ;
    public static final String EN_ROUTE = "EnRoute" ;
    public static final String NO_SHOW = "NoShow" ;
    public static final String MADE_PICKUP = "MadePickup" ;
    public static final String CAR_ASSIGN = "CarAssign";

    @NotNull
    public static final String getEnRoute() {
        return EN_ROUTE;
    }

    @NotNull
    public static final String getNoShow() {
        return NO_SHOW;
    }

    @NotNull
    public static final String getMadePickup() {
        return MADE_PICKUP;
    }

    @NotNull
    public static final String getCarAssign() {
        return CAR_ASSIGN;
    }

    @NotNull
    public static final String getOnLocation() {

        return ON_LOCATION ;
    }




}
