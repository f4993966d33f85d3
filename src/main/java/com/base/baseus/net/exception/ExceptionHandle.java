/*
 * Maps any Throwable from a network call to a ResponseThrowable that carries a string error code
 * and a message for the user. handleException tests the exception type in a fixed chain. The chain
 * covers HTTP status errors, server-reported ServerException, JSON or parse errors, connection
 * failures, SSL handshake failures and timeouts, and anything else falls through to a catch-all.
 * Every message except the ServerException one comes from string resources. It is read by calling
 * getResources on whatever AppManager returns as the current activity, so one must be available
 * when this runs.
 */
package com.base.baseus.net.exception;

import com.base.baseus.R;
import com.base.baseus.base.AppManager;
import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.HttpException;

public class ExceptionHandle {

    /**
     * Codes stored in ResponseThrowable.ErrorCode for failures classified on the client side.
     * Failures raised as ServerException carry the server's own code instead of one of these.
     */
    public class ERROR {
        /**
         * 未知错误
         */
        public static final String UNKNOWN = "1000";
        /**
         * 解析错误
         */
        public static final String PARSE_ERROR = "1001";
        /**
         * 网络错误
         */
        public static final String NETWORD_ERROR = "1002";
        /**
         * 协议出错
         */
        public static final String HTTP_ERROR = "1003";

        /**
         * 证书出错
         */
        public static final String SSL_ERROR = "1004";

        /**
         * 连接超时
         */
        public static final String TIMEOUT_ERROR = "1005";
    }

    /**
     * 用户未登录
     */
    public static final int UNAUTHORIZED = 401;
    /**
     * 权限错误
     */
    private static final int FORBIDDEN = 403;
    /**
     * 页面未找到
     */
    private static final int NOT_FOUND = 404;
    /**
     * 请求超时
     */
    private static final int REQUEST_TIMEOUT = 408;
    /**
     * 服务器内部错误
     */
    private static final int INTERNAL_SERVER_ERROR = 500;
    /**
     * 错误网关
     */
    private static final int BAD_GATEWAY = 502;
    /**
     * 服务不可用
     */
    private static final int SERVICE_UNAVAILABLE = 503;
    /**
     * 网关超时
     */
    private static final int GATEWAY_TIMEOUT = 504;

    /**
     * Never returns null. Because instanceof is false for null, a null argument reaches the final
     * branch and is wrapped with code UNKNOWN.
     */
    public static ResponseThrowable handleException(Throwable e) {
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            ResponseThrowable ex = new ResponseThrowable(e, ERROR.HTTP_ERROR);
            // The flag is a static that defaults to false, which gives the abnormal_server text.
            // When it is true the message starts empty.
            if (!isOpenMainTenance) {
                ex.ErrorMsg = AppManager.getInstance().currentActivity().getResources().getString(R.string.abnormal_server);
            } else {
                ex.ErrorMsg = "";
            }
            // Only status 504 replaces the message, using the no_network text. Every other status,
            // including 401 and 403 declared above, keeps the message chosen in the previous step.
            switch (httpException.code()) {
                case GATEWAY_TIMEOUT:// 网关超时
                    ex.ErrorMsg = AppManager.getInstance().currentActivity().getResources().getString(R.string.no_network);
                    break;
                default:
                    break;
            }
            return ex;
        } else if (e instanceof ServerException) {
            ServerException resultException = (ServerException) e;
            // The server's code and message are passed through unchanged, so ErrorCode here need
            // not match any value in ERROR.
            ResponseThrowable ex = new ResponseThrowable(resultException, resultException.code);
            ex.ErrorMsg = resultException.message;
            return ex;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            ResponseThrowable ex = new ResponseThrowable(e, ERROR.PARSE_ERROR);
            ex.ErrorMsg = AppManager.getInstance().currentActivity().getResources().getString(R.string.parse_the_exception);
            return ex;
        } else if (e instanceof ConnectException
                || e instanceof UnknownHostException) {
            ResponseThrowable ex = new ResponseThrowable(e, ERROR.NETWORD_ERROR);
            ex.ErrorMsg = AppManager.getInstance().currentActivity().getResources().getString(R.string.no_network);
            return ex;
        } else if (e instanceof SSLHandshakeException) {
            ResponseThrowable ex = new ResponseThrowable(e, ERROR.SSL_ERROR);
            ex.ErrorMsg = AppManager.getInstance().currentActivity().getResources().getString(R.string.certificate_verification_is_abnormal);
            return ex;
        } else if (e instanceof ConnectTimeoutException
                || e instanceof SocketTimeoutException) {
            ResponseThrowable ex = new ResponseThrowable(e, ERROR.TIMEOUT_ERROR);
            ex.ErrorMsg = AppManager.getInstance().currentActivity().getResources().getString(R.string.connection_timed_out);
            return ex;
        } else {
            // Any unmatched type is coded UNKNOWN but still shows the no_network message to the
            // user.
            ResponseThrowable ex = new ResponseThrowable(e, ERROR.UNKNOWN);
            ex.ErrorMsg = AppManager.getInstance().currentActivity().getResources().getString(R.string.no_network);
            return ex;
        }
    }

    /**
     * Read only in the HttpException branch, where it decides between the abnormal_server text and
     * an empty message.
     */
    private static boolean isOpenMainTenance;

}
