// Stand-in for the Hydra RPC SDK's address of a server function.
package com.irpcservice;

public class ServiceId {
    private final String serviceName;
    private final String functionName;

    public ServiceId(String serviceName, String functionName) {
        this.serviceName = serviceName;
        this.functionName = functionName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getFunctionName() {
        return functionName;
    }
}
