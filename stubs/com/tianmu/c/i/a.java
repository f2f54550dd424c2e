// Stand-in for the Tianmu SDK's app info of an ad (not served): version f, publisher a, privacy url j, permissions i, package b.
package com.tianmu.c.i;

public class a {
    final String name;
    private final String packageName;

    a(String posId) {
        name = "App " + posId;
        packageName = "test.app." + posId.replaceAll("[^A-Za-z0-9]", "_");
    }

    public String f() {
        return "1.0";
    }

    public String a() {
        return "Publisher of " + name;
    }

    public String j() {
        return "https://tianmu.test/privacy/" + packageName;
    }

    public String i() {
        return "android.permission.INTERNET";
    }

    public String b() {
        return packageName;
    }
}
