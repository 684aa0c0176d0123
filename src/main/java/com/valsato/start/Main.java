package com.valsato.start;

public class Main {

    public static void main(String[] args) throws Exception {
        Application application = new Application();
        application.initialize();
        application.start();
    }
}
