/*
 * Message entry; getMsg returns msg as is, and the nested Message holds only text.
 */
package com.pingan.aijia.http.response;

public class MessageBean {

    public String dateDesc;

    public String msg;
    public String JPushType;

    public String getMsg() {
        return msg;
    }

    public static class Message {
        public String msg;

    }

}
