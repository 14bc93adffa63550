package com.norneVio;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad placement as the game asks for it, and what its agent reports back: the load or close
 * status, the result of the last open, and the clicks.
 */
public class ADParam {
    /**
     * Status and open result both start at NONE; STATUS_ and OPEN_ values share numbers, so
     * compare each only with its own getter.
     */
    public static final int NONE = 0;
    public static final int STATUS_LOAD_SUCCESS = 1;
    public static final int STATUS_LOAD_FAIL = 2;
    public static final int STATUS_CLOSED = 3;
    public static final int OPEN_SUCCESS = 1;
    public static final int OPEN_FAIL = 2;

    private final int id;
    private final String type;
    private final String code;
    /**
     * Extra settings by key; setting a key again replaces its value.
     */
    private final Map<String, String> values = new HashMap<>();
    private int status = NONE;
    private int openResult = NONE;
    private int clicks;

    public ADParam(int id, String type, String code) {
        this.id = id;
        this.type = type;
        this.code = code;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    /** The value under key; "" when it is absent. */
    public String getValue(String key) {
        String value = values.get(key);
        // Never null: an absent key, or one set to null, reads as "".
        return value == null ? "" : value;
    }

    /**
     * Returns this, so settings can be chained.
     */
    public ADParam setValue(String key, String value) {
        values.put(key, value);
        return this;
    }

    public int getStatus() {
        return status;
    }

    public int getOpenResult() {
        return openResult;
    }

    public int getClicks() {
        return clicks;
    }

    public void setStatusLoadSuccess() {
        status = STATUS_LOAD_SUCCESS;
    }

    public void setStatusLoadFail() {
        status = STATUS_LOAD_FAIL;
    }

    /**
     * A close replaces the load status, so the load result is no longer readable.
     */
    public void setStatusClosed() {
        status = STATUS_CLOSED;
    }

    public void openSuccess() {
        openResult = OPEN_SUCCESS;
    }

    public void openFail() {
        openResult = OPEN_FAIL;
    }

    public void onClicked() {
        // Counts every click, repeats included.
        clicks++;
    }
}
