package com.valsato.rdc.gui.frame;

import com.valsato.beds.report.impl.AbstractReportGeneratorImpl;
import com.valsato.dart2.bosch.service.internationalization.*;
import com.valsato.ebike.gui.genericprogress.EBikeGenericProgressBar;

import java.awt.BorderLayout;

import javax.swing.*;

import org.slf4j.LoggerFactory;

public class MainFrame extends JFrame {

    public static final Utf8ResourceBundleFormatted BUNDLE = ResourceBundleFactory.newDefaultResourceBundle();

    private ApplicationPanel applicationPanel = new ApplicationPanel();

    public MainFrame(String displayVersion) {
        super(BUNDLE.getString("Bosch.diagnostic.tool") + " (" + BUNDLE.getString("EBikeApplication.frame.VERSION") + " " + displayVersion + ")");
        setContentPane(applicationPanel);
        setSize(800, 600);
    }

    public ApplicationPanel getApplicationPanel() {
        return applicationPanel;
    }

    public static class ApplicationPanel extends JPanel {

        private MainTabbedController mainTabbedController = new MainTabbedController();
        private JLabel statusLabel = new JLabel(" ");

        ApplicationPanel() {
            super(new BorderLayout());
            add(mainTabbedController);
            JPanel statusBar = new JPanel(new BorderLayout());
            statusBar.add(statusLabel);
            statusBar.add(EBikeGenericProgressBar.getInstance(), BorderLayout.EAST);
            add(statusBar, BorderLayout.SOUTH);
        }

        public MainTabbedController getMainTabbedController() {
            return mainTabbedController;
        }

        public void setStatus(String text) {
            statusLabel.setText(text);
        }
    }

    public static class MainTabbedController extends JTabbedPane {

        private DiagnosticTab diagnosticTab = new DiagnosticTab();

        MainTabbedController() {
            addTab(BUNDLE.getString("DiagnosticTab.title"), diagnosticTab);
        }

        public DiagnosticTab getDiagnosticTab() {
            return diagnosticTab;
        }
    }

    public static class DiagnosticTab extends JPanel {

        public void warmUpReportGenerator() {
            LoggerFactory.getLogger(DiagnosticTab.class).info("Report generator licence {}", AbstractReportGeneratorImpl.isLicensed() ? "granted" : "refused");
        }
    }
}
