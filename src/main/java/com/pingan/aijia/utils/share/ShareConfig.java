/*
 * Holds the WeChat app id and secret as a fluent builder: instance() returns an empty config, the
 * one-argument overloads set a value and return the same object for chaining, and the no-argument
 * overloads read it back.
 */
package com.pingan.aijia.utils.share;

public class ShareConfig {

    private String wxId;
    private String wxSecret;
    
    private ShareConfig() {
    }
    
    public static ShareConfig instance(){
        return new ShareConfig();
    }
    
    public ShareConfig wxId(String wxId){
        this.wxId = wxId;
        return this;
    }
    
    public ShareConfig wxSecret(String wxSecret){
        this.wxSecret = wxSecret;
        return this;
    }

    public String wxId(){
        return wxId;
    }
    
    public String wxSecret(){
        return wxSecret;
    }
}
