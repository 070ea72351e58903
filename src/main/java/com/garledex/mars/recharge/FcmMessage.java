/*
 * Holds one received notification's title, body, sender and formatted time, all strings;
 * FcmMessageDataSource fills it and LazyAdapter displays it.
 */
package com.garledex.mars.recharge;

public class FcmMessage {

    private String Title;
    private String Message;
    private String Sender;
    private String DateTime;

    public String getTitle() {
        return Title;
    }
    public void setTitle(String title) {
        Title = title;
    }
    public String getMessage() {
        return Message;
    }
    public void setMessage(String message) {
        Message = message;
    }
    public void setSender(String sender) {
        Sender = sender;
    }
    public String getDateTime() {
        return DateTime;
    }
    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

}
