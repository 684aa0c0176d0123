// Stand-in for the report generator, which needs a licence: its licence check always refuses.
package com.valsato.beds.report.impl;

public abstract class AbstractReportGeneratorImpl {

    public static boolean isLicensed() {
        return false;
    }
}
