package app.driver.jobs2;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;

import com.mivetix.transitdriver.models.JobModel;
import com.mivetix.transitdriver.models.JobModelResult;
import com.mivetix.transitdriver.models.Stops;
import com.mivetix.transitdriver.models.UserConfigResultModel;

import java.util.ArrayList;
import java.util.List;

public final class AppState {
    /**
     * jobOffers and jobs start null; lastStatus and lastMessage start empty.
     */
    public String sessionToken ;

    public UserConfigResultModel userConfig;

    public String lastStatus = "";

    public String lastMessage = "";

    public List<JobModel> jobOffers;

    public AppState() {
        new ArrayList<JobModel>();
    }

    public final List<JobModel> getJobOffers() {
        return jobOffers;
    }

    public List<JobModel> jobs ;

    public List<JobModel> completedJobs;

    public Stops currentStop;
    public JobModelResult jobModel;

    /** The confirmation of the offer awaiting the driver's answer; cleared once the answer is sent. */
    public String pendingConfirmation;

    public Location lastLocation;

    /**
     * The four Context fields are PreferenceStore's fallbacks, tried as app, dialog, location,
     * then notification.
     */
    public Context locationContext;

    public Context notificationContext;

    public Context dialogContext;
    /**
     * JobOfferDialogHolder.dismissDialog sets these to null and false.
     */
    public Dialog jobOfferDialog;
    public boolean jobOfferShown;

    public Context appContext;

    public boolean tracking;

    public JobModel currentJob;

    public boolean chargesSubmitted;

    // The driver image URL that login (or a photo upload) stored.
    public String imagePath;

    public boolean isNewNotificationReceived;

    public final void setCurrentJob(JobModel value) {
        this.currentJob = value;
    }



}
