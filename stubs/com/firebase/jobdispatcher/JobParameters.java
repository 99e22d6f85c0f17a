/*
 * Holds no tag or extras, unlike the library's JobParameters.
 */
package com.firebase.jobdispatcher;

/**
 * STAND-IN for the parameters a job runs with; the app's job reads none of them.
 */
public class JobParameters {
    JobParameters() {
    }
}
