package br.com.selrino.gestor.model.single;

import com.google.gson.annotations.Expose;

/**
 * A picture attached to a cashier opening or closing, e.g. {"url":"https://..."}.
 */
public class Attachment {

    @Expose
    private String url;

    public String getUrl() {
        return url;
    }
}
