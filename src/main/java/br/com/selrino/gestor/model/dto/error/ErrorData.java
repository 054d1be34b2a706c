package br.com.selrino.gestor.model.dto.error;

import com.google.gson.annotations.Expose;

/**
 * Error body data holding a message and an error code, e.g. {"msg":"...","code":"01007"}.
 */
public class ErrorData {
    @Expose
    private String msg;
    @Expose
    private String code;

    public ErrorData(String msg, String code) {
        this.msg = msg;
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }
}
