package com.evernote.android.job.a;

// Stand-in for android-job's shrunk logger type that d implements (the served library calls it JobLogger).
public interface e {
    void a(int priority, String tag, String message, Throwable throwable);
}
