/*
 * mustSchedule starts the job's service at once, unlike the library, which schedules it.
 */
package com.firebase.jobdispatcher;

import android.content.Intent;

/**
 * STAND-IN for Firebase JobDispatcher (not served here): a scheduled job runs at once, by starting
 * its JobService.
 */
public class FirebaseJobDispatcher {
    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(Job job) {
        driver.context.startService(new Intent(driver.context, job.service));
    }
}
