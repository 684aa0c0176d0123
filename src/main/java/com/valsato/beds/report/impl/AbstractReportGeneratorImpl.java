package com.valsato.beds.report.impl;

import com.valsato.licensing.LicenseServer;

public abstract class AbstractReportGeneratorImpl {

    public static boolean isLicensed() {
        return LicenseServer.isLicensed("report-generator");
    }
}
