/*
 * Owner name and app id; BaseResponse.isValid compares appId against ServerConfig.defaultCode.
 */
package com.pingan.driverway.response;

public class Owner {

    public String name;

    public String appId;

}
