package com.teldania.app.bean.wrapper;

/**
 * Common part of every server answer: {"data": ..., "error": null} on success,
 * {"data": null, "error": {"code": "...", "message": "..."}} on failure.
 * A null error means the request succeeded.
 */
public abstract class BaseWrapper {

    private Error error;

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public static class Error {

        private String code;

        private String message;

        public Error() {
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
