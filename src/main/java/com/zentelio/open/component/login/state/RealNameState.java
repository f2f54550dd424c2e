/*
 * Carries the outcome of the real-name flow as one of two immutable subclasses, so an observer
 * checks the type to tell a submitted identity from an anti-addiction verdict. Both keep the auth
 * status and the age. AntiAddiction also says whether play is allowed.
 */
package com.zentelio.open.component.login.state;

/**
 * 实名流程的结果：实名提交成功，或防沉迷查询结果
 */
public abstract class RealNameState {

    /**
     * Posted after identity submission succeeds. Its values come straight from the SDK result.
     */
    public static class Success extends RealNameState {
        public final int realNameAuthStatus;
        public final int age;

        public Success(int realNameAuthStatus, int age) {
            this.realNameAuthStatus = realNameAuthStatus;
            this.age = age;
        }
    }

    public static class AntiAddiction extends RealNameState {
        public final boolean pass;
        public final int realNameAuthStatus;
        public final int age;

        public AntiAddiction(boolean pass, int realNameAuthStatus, int age) {
            this.pass = pass;
            this.realNameAuthStatus = realNameAuthStatus;
            this.age = age;
        }
    }
}
