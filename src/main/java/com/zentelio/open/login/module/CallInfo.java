/*
 * Holds one exchange between Unity and the SDK. The routing names and a Request are set at
 * construction, and a Response is filled in later through setResponse. The no-argument
 * constructors and getters let JSON conversion build and write these objects. toString prints
 * every field for logging.
 */
package com.zentelio.open.login.module;

/**
 * Unity 与 SDK 之间的一次调用：请求、应答，以及应答回到 Unity 的对象名和方法名
 */
public class CallInfo {
    private String gameObjectName;
    private String methodName;
    private Request request;
    private Response response;

    /**
     * Used when an incoming CallInfo is read from JSON, as in MiniLoginUnityConnector.call.
     */
    public CallInfo() {
    }

    /**
     * Used for requests and events built in code. The response stays null until setResponse is
     * called.
     */
    public CallInfo(String gameObjectName, String methodName, Request request) {
        this.gameObjectName = gameObjectName;
        this.methodName = methodName;
        this.request = request;
    }

    public String getGameObjectName() {
        return gameObjectName;
    }

    public String getMethodName() {
        return methodName;
    }

    public Request getRequest() {
        return request;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return "CallInfo{gameObjectName='" + gameObjectName + "', methodName='" + methodName
                + "', request=" + request + ", response=" + response + '}';
    }

    /**
     * fun names the requested function, and param carries its argument text.
     */
    public static class Request {
        private String fun;
        private String param;

        /**
         * Empty constructor for requests read from JSON.
         */
        public Request() {
        }

        public Request(String fun, String param) {
            this.fun = fun;
            this.param = param;
        }

        public String getFun() {
            return fun;
        }

        public String getParam() {
            return param;
        }

        @Override
        public String toString() {
            return "Request{fun='" + fun + "', param='" + param + "'}";
        }
    }

    /**
     * code starts at 0, and msg and result start as null until set.
     */
    public static class Response {
        private int code;
        private String msg;
        /**
         * The result is held as text, so structured data travels as a string inside the outer
         * JSON.
         */
        private String result;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        @Override
        public String toString() {
            return "Response{code=" + code + ", msg='" + msg + "', result='" + result + "'}";
        }
    }
}
