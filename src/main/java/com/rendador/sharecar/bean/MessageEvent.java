package com.rendador.sharecar.bean;

/**
 * EventBus event: message names the target, what carries a result code (0 = ok).
 */
public class MessageEvent {

    private String message;
    public int what;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
