package com.alvara.dt56.upload_guangzhoujianguan;

/**
 * Reply of the supervision web service, parsed with Gson: MsgNum "0" means success and
 * BasicInfoId is the id the server gave the record. Both start empty, so a reply without them
 * reads as a failure.
 */
public class BeanUploadResult {

    private String MsgNum = "";
    private String BasicInfoId = "";

    public String getMsgNum() {
        return MsgNum;
    }

    public String getBasicInfoId() {
        return BasicInfoId;
    }
}
