package com.valsato.rdc.gui.frame;

import javax.swing.JTabbedPane;

public class MainTabbedController extends JTabbedPane {

    private final DiagnosticTab diagnosticTab = new DiagnosticTab();

    public MainTabbedController() {
        addTab(MainFrame.BUNDLE.getString("DiagnosticTab.title"), diagnosticTab);
    }

    public DiagnosticTab getDiagnosticTab() {
        return diagnosticTab;
    }

    public void setUserLevel(int userLevel) {
        setEnabledAt(indexOfComponent(diagnosticTab), userLevel >= 1);
    }
}
