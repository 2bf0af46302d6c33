/*
 * Holds an HTTP status code, the raw body text and an optional parsed object; BlockingRestClient
 * fills the status and text, and TheOpenAPI's methods add the parsed data.
 */
package com.torrevan.android.api;

public class OpenResponse {

    /**
     * Stays null until setData is called with a parsed result.
     */
    private Object data;
    private String strData;
    private int statusCode;

    public OpenResponse(){}

    public OpenResponse(int status, Object data){
        this.statusCode = status;
        this.setData(data);
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void setStrData(String strData) {
        this.strData = strData;
    }

    public String getStrData() {
        return strData;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
