package com.google.android.datatransport.runtime.scheduling.jobscheduling;

// Stands in for the transport runtime's alarm receiver, with the one member the app reads: a, the
// static int that its merged no-op upload callback reads.
public class AlarmManagerSchedulerBroadcastReceiver {
    public static int a;
}
