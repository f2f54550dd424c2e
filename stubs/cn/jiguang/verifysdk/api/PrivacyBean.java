// Stands in for JVerification's one-tap sign-in SDK (cn.jiguang): an agreement on the sign-in page.
package cn.jiguang.verifysdk.api;

public class PrivacyBean {
    final String name;
    final String url;
    /** Put before the name when it follows another agreement. */
    final String separator;

    public PrivacyBean(String name, String url, String separator) {
        this.name = name;
        this.url = url;
        this.separator = separator;
    }
}
