package com.hikvision.smarteyes.smartdev.smartboard.stream;

/**
 * The connection of an IP camera (address, port and account), sent to the face service within
 * ParamData and used by HiBoardMgr to log in.
 */
public class IpcBean {
    private String ipAddress;
    private int portNo;
    private String userName;
    private String passWord;

    public IpcBean(String ipAddress, int portNo, String userName, String passWord) {
        this.ipAddress = ipAddress;
        this.portNo = portNo;
        this.userName = userName;
        this.passWord = passWord;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public int getPortNo() {
        return portNo;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassWord() {
        return passWord;
    }
}
