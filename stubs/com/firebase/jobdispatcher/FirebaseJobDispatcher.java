package com.firebase.jobdispatcher;

import android.content.Intent;

/**
 * STAND-IN for Firebase JobDispatcher (not served here): a scheduled job runs at once, by starting
 * its JobService with the job's tag.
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
        Intent intent = new Intent(driver.context, job.service);
        intent.putExtra(JobService.EXTRA_TAG, job.tag);
        driver.context.startService(intent);
    }
}
