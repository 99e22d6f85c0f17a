package com.firebase.jobdispatcher;

/**
 * STAND-IN for a dispatcher job: the service that runs it. The tag that names a job is taken and
 * not kept, as every job runs at once.
 */
public class Job {
    final Class<? extends JobService> service;

    Job(Class<? extends JobService> service) {
        this.service = service;
    }

    public static class Builder {
        private Class<? extends JobService> service;

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        /**
         * The tag is dropped and build() checks nothing, unlike the library's validating builder.
         */
        public Builder setTag(String tag) {
            return this;
        }

        public Job build() {
            return new Job(service);
        }
    }
}
