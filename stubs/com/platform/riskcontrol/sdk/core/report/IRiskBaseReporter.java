// Stand-in for the risk-control SDK's statistics reporter.
package com.platform.riskcontrol.sdk.core.report;

import java.util.Map;

public interface IRiskBaseReporter {
    void report(String event, Map<String, String> fields);
}
