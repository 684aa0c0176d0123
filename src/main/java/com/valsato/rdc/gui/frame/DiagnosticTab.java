package com.valsato.rdc.gui.frame;

import com.valsato.beds.report.impl.AbstractReportGeneratorImpl;

import javax.swing.JPanel;

import org.slf4j.LoggerFactory;

public class DiagnosticTab extends JPanel {

    public void warmUpReportGenerator() {
        LoggerFactory.getLogger(DiagnosticTab.class).info("Report generator licence {}", AbstractReportGeneratorImpl.isLicensed() ? "granted" : "refused");
    }
}
