/*
 * The same envelope, with data as a map of names to values.
 */
package com.lzy.okgo.model;

import java.util.Map;

public class LzyResponse2 {
    public int code;
    public String msg;
    public Map<String, Object> data;
}
