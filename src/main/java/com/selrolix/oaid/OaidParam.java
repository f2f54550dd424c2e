/*
 * A plain value holder passed to IOAIDCallback that carries the OAID together with the settings
 * that produced it. OaidManager.onOAIDResult fills all four fields before the callback, and
 * toString quotes each one.
 */
package com.selrolix.oaid;

/**
 * des：获取OAID需要的参数
 */
public class OaidParam {
    /**
     * Empty when the device is unsupported, limited, or the value is garbled, as set by
     * OaidManager.
     */
    private String oaid;
    private String assetsFileName;
    private String oaidLibraryName;
    /**
     * The version string given to OaidManager.init, not MiitHelper.HELPER_VERSION_CODE.
     */
    private String oaidVersion;

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getAssetsFileName() {
        return assetsFileName;
    }

    public void setAssetsFileName(String assetsFileName) {
        this.assetsFileName = assetsFileName;
    }

    public String getOaidLibraryName() {
        return oaidLibraryName;
    }

    public void setOaidLibraryName(String needOAIDLibraryName) {
        this.oaidLibraryName = needOAIDLibraryName;
    }


    public String getOaidVersion() {
        return oaidVersion;
    }

    public void setOaidVersion(String oaidVersion) {
        this.oaidVersion = oaidVersion;
    }

    @Override
    public String toString() {
        return "OaidParam{" +
                "oaid='" + oaid + '\'' +
                ", assetsFileName='" + assetsFileName + '\'' +
                ", oaidLibraryName='" + oaidLibraryName + '\'' +
                ", oaidVersion='" + oaidVersion + '\'' +
                '}';
    }
}
