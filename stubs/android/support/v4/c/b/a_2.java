package android.support.v4.c.b;

// Stand-in for the shrunk support-library entry type that com.evernote.android.job.a.c holds an array of.
public final class a_2 {
}
