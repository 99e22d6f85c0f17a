package com.zaldevel.online.firebasemsg;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/**
 * Both overrides return false without doing any work.
 */
public class AIRRadioJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        return false; // Answers the question: "Is there still work going on?"
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false; // Answers the question: "Should this job be retried?"
    }
}
