// Stand-in for the DaTong VideoReport SDK, which no registry serves: only the members the SDK calls.
package com.tencent.qqlive.module.videoreport.common;

/** Gets each event that VideoReport.reportEvent builds (see VideoReport.addReporter). */
public interface IReporter {
    void report(ReportEvent event);
}
