package com.valsato.diagserver.bosch.impl;

import com.valsato.diagserver.bosch.api.BoschServerAPI;

public class BoschServerFactory {

    public BoschServerAPI createInstance() {
        return new BoschServerImpl();
    }
}
