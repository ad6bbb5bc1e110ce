/*
 * Holds fixed intent action strings, each a public constant that a matching static getter returns
 * unchanged, so callers can use either form. Android matches an intent's action to a filter by
 * exact string equality, so a sender and its receiver must use the same constant. All values share
 * one package-style prefix, and some add a service command segment, which makes them different
 * actions from similarly named ones without it.
 */
package app.driver.jobs2;

import org.jetbrains.annotations.NotNull;

public final class IntentActions {
    public static final String getStartSocketAction() {
        return START_SOCKET_ACTION;
    }

    public static final String getStopSocketAction() {
        return STOP_SOCKET_ACTION;
    }

    /**
     * Paired with STOP_SOCKET_ACTION; neither string matches the other, so a receiver that handles
     * both must list each one in its filter.
     */
    @NotNull
    public static final String START_SOCKET_ACTION = "com.mivetix.transitdriver.intent.CMD_START_SOCKET";

    @NotNull
    public static final String STOP_SOCKET_ACTION = "com.mivetix.transitdriver.intent.CMD_STOP_SOCKET";

    /**
     * Getters may sit above their fields because the fields are compile-time String constants, so
     * declaration order does not change what the getters return.
     */
    @NotNull
    public static final String getSocketStartedAction() {
        return SOCKET_STARTED_ACTION;
    }

    @NotNull
    public static final String getUpdateJobStatusAction(){return UPDATE_JOB_STATUS_ACTION;}

    /**
     * SOCKET_STARTED_ACTION and SOCKET_STOPPED_ACTION are separate from the start and stop actions
     * above, so a filter for one never receives the other.
     */
    @NotNull
    public static final String SOCKET_STARTED_ACTION = "com.mivetix.transitdriver.intent.CMD_SOCKET_STARTED";

    @NotNull
    public static final String UPDATE_JOB_STATUS_ACTION = "com.mivetix.transitdriver.intent.SERVICE_CMD_UPDATE_JOB_STATUS";

    @NotNull
    public static final String getSocketStoppedAction() {
        return SOCKET_STOPPED_ACTION;
    }

    @NotNull
    public static final String SOCKET_STOPPED_ACTION = "com.mivetix.transitdriver.intent.CMD_SOCKET_STOPPED";

    @NotNull
    public static final String getOnDutyServiceAction() { return ON_DUTY_ACTION;    }

    /**
     * ON_DUTY_ACTION and OFF_DUTY_ACTION carry the service command segment, while
     * STATUS_ON_DUTY_ACTION and STATUS_OFF_DUTY_ACTION below do not.
     */
    @NotNull
    public static final String ON_DUTY_ACTION = "com.mivetix.transitdriver.intent.SERVICE_CMD_ON_DUTY";

    @NotNull
    public static final String getOffDutyServiceAction() { return OFF_DUTY_ACTION;    }

    @NotNull
    public static final String OFF_DUTY_ACTION = "com.mivetix.transitdriver.intent.SERVICE_CMD_OFF_DUTY";

    @NotNull
    public static final String getAcceptJobOfferAction() { return ACCEPT_JOB_OFFER_ACTION;    }

    @NotNull
    public static final String ACCEPT_JOB_OFFER_ACTION = "com.mivetix.transitdriver.intent.SERVICE_CMD_ACCEPT_JOB_OFFER";

    @NotNull
    public static final String getStatusOnDutyAction() { return STATUS_ON_DUTY_ACTION ; }

    @NotNull
    public static final String STATUS_ON_DUTY_ACTION = "com.mivetix.transitdriver.intent.STATUS_ON_DUTY";


    @NotNull
    public static final String getStatusOffDutyAction() { return STATUS_OFF_DUTY_ACTION ; }

    @NotNull
    public static final String STATUS_OFF_DUTY_ACTION = "com.mivetix.transitdriver.intent.STATUS_OFF_DUTY";

    @NotNull
    public static final String getJobOfferAction() {
        return JOB_OFFER_ACTION;
    }

    @NotNull
    public static final String JOB_OFFER_ACTION = "com.mivetix.transitdriver.intent.CMD_ON_JOB_OFFER";

    @NotNull
    public static final String getDismissJobOfferAction() {
        return DISMISS_JOB_OFFER_ACTION;
    }

    @NotNull
    public static final String DISMISS_JOB_OFFER_ACTION = "com.mivetix.transitdriver.intent.CMD_DISSMIS_JOBOFFER";


    @NotNull
    public static final String getShowNotificationAction() {
        return SHOW_NOTIFICATION_ACTION;
    }

    @NotNull
    public static final String SHOW_NOTIFICATION_ACTION = "com.mivetix.transitdriver.intent.CMD_SHOW_NOTIFICATION";

    @NotNull
    public static final String getRefreshJobListAction() {
        return REFRESH_JOB_LIST_ACTION;
    }

    /**
     * REFRESH_JOB_LIST_ACTION and SERVICE_REFRESH_JOB_LIST_ACTION are different strings; an intent
     * sent with one reaches no filter that lists only the other.
     */
    @NotNull
    public static final String REFRESH_JOB_LIST_ACTION = "com.mivetix.transitdriver.intent.CMD_RERESH_JOB_LIST";

    @NotNull
    public static final String getUnknownAction() {
        return UNKNOWN_ACTION;
    }

    /**
     * Nothing in this class treats UNKNOWN_ACTION differently from the other actions; it is an
     * ordinary constant.
     */
    @NotNull
    public static final String UNKNOWN_ACTION = "com.mivetix.transitdriver.intent.CMD_UNKNOWN";

    @NotNull
    public static final String getServiceRefreshJobListAction() { return SERVICE_REFRESH_JOB_LIST_ACTION; }

    /**
     * Unlike the other getters, this one's name differs from its field's: it returns
     * SERVICE_REFRESH_COMPLETED_JOB_LIST_ACTION.
     */
    @NotNull
    public static final String getCompletedJobListRefreshAction() { return SERVICE_REFRESH_COMPLETED_JOB_LIST_ACTION; }



    @NotNull
    public static final String SERVICE_REFRESH_JOB_LIST_ACTION = "com.mivetix.transitdriver.intent.SERVICE_CMD_RERESH_JOB_LIST";

    @NotNull
    public static final String SERVICE_REFRESH_COMPLETED_JOB_LIST_ACTION = "com.mivetix.transitdriver.intent.SERVICE_CMD_RERESH_COMPLETED_JOB_LIST";

    @NotNull
    public static final String getMessageToastAction() { return MESSAGE_TOAST_ACTION; }

    @NotNull
    public static final String MESSAGE_TOAST_ACTION = "com.mivetix.transitdriver.intent.CMD_MESSAGE_TOAST";




}
