package com.arasthel.asyncjob;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AsyncJob (not served here): com.arasthel:asyncjob-library 1.0.3 cannot be resolved.
 * Only the builder the app uses: start() runs the background action on its own thread and hands
 * its result to the result action on the main thread.
 */
public class AsyncJob<JobResult> {

    private AsyncAction<JobResult> actionInBackground;
    private AsyncResultAction<JobResult> actionOnMainThread;

    /**
     * Unlike the library's AsyncJob, this stub takes no executor and offers no cancel: each
     * start() runs the background action on a new thread of its own, and nothing can stop its
     * result from being posted.
     */
    public void start() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JobResult result = actionInBackground.doAsync();
                if (actionOnMainThread != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            actionOnMainThread.onResult(result);
                        }
                    });
                }
            }
        }).start();
    }

    public static class AsyncJobBuilder<JobResult> {

        private AsyncAction<JobResult> asyncAction;
        private AsyncResultAction<JobResult> asyncResultAction;

        public AsyncJobBuilder<JobResult> doInBackground(AsyncAction<JobResult> action) {
            asyncAction = action;
            return this;
        }

        public AsyncJobBuilder<JobResult> doWhenFinished(AsyncResultAction<JobResult> action) {
            asyncResultAction = action;
            return this;
        }

        public AsyncJob<JobResult> create() {
            AsyncJob<JobResult> asyncJob = new AsyncJob<>();
            asyncJob.actionInBackground = asyncAction;
            asyncJob.actionOnMainThread = asyncResultAction;
            return asyncJob;
        }
    }

    public interface AsyncAction<ActionResult> {
        ActionResult doAsync();
    }

    public interface AsyncResultAction<ActionResult> {
        void onResult(ActionResult result);
    }
}
