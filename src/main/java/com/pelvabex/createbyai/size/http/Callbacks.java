/*
 * Groups the generic Callback interface, which declares no methods, under one outer class.
 */
package com.pelvabex.createbyai.size.http;

public class Callbacks {

    public interface Callback<T> {
    }

}
