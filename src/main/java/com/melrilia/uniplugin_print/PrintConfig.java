/*
 * Carries the settings for one print request. ipAddress and ipPort choose the socket that
 * PrintClient.connect opens. The other fields are joined by '@' into the PRINTBARCODE payload that
 * PrintClient.send builds. It is a plain mutable holder with no validation, so any field may be
 * null.
 */
package com.melrilia.uniplugin_print;

public class PrintConfig {
    private String ipAddress;
    private int ipPort;

    private String printCode;
    private String printKey;
    private String printTemplate;
    private String printName;
    private String DBAias;
    private String userName;

    /**
     * These three fields end up in two payload segments: ip and port joined as "ip:port", then the
     * path with "/AP" appended. requestPort is text, unlike ipPort.
     */
    private String requestIp;
    private String requestPort;
    private String requestPath;

    /**
     * The argument order differs from the field order. ipPort comes after userName, and the last
     * three are requestPort, requestPath, requestIp, so swapping two String arguments still
     * compiles.
     */
    public PrintConfig(String ipAddress, String printCode, String printKey, String printTemplate, String printName, String DBAias, String userName, int ipPort, String requestPort, String requestPath, String requestIp) {
        this.ipAddress = ipAddress;
        this.ipPort = ipPort;
        this.printCode = printCode;
        this.printKey = printKey;
        this.printTemplate = printTemplate;
        this.printName = printName;
        this.DBAias = DBAias;
        this.userName = userName;
        this.requestIp = requestIp;
        this.requestPath = requestPath;
        this.requestPort = requestPort;
    }

    /**
     * PrintUtilModule uses this and fills every field through the setters.
     */
    public PrintConfig() {

    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getPrintCode() {
        return printCode;
    }

    public void setPrintCode(String printCode) {
        this.printCode = printCode;
    }

    public String getPrintKey() {
        return printKey;
    }

    public void setPrintKey(String printKey) {
        this.printKey = printKey;
    }

    public String getPrintTemplate() {
        return printTemplate;
    }

    public void setPrintTemplate(String printTemplate) {
        this.printTemplate = printTemplate;
    }

    public String getPrintName() {
        return printName;
    }

    public void setPrintName(String printName) {
        this.printName = printName;
    }

    public String getDBAias() {
        return DBAias;
    }

    public void setDBAias(String DBAias) {
        this.DBAias = DBAias;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getIpPort() {
        return ipPort;
    }

    public void setIpPort(int ipPort) {
        this.ipPort = ipPort;
    }

    public String getRequestPort() {
        return requestPort;
    }

    public void setRequestPort(String requestPort) {
        this.requestPort = requestPort;
    }

    public String getRequestPath() {
        return requestPath;
    }

    public void setRequestPath(String requestPath) {
        this.requestPath = requestPath;
    }

    public String getRequestIp() {
        return requestIp;
    }

    public void setRequestIp(String requestIp) {
        this.requestIp = requestIp;
    }
}
