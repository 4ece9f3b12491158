/*
 * Generic two-method callback that reports either a typed result or an error message, each tagged
 * with an int type and a method string.
 */
package com.example.xiaoyi.utils.encrypted;

/**
 * 这個作為JSON抽取類的，當json抽取完成的時候，就會去調用這兩個方法之一。
 * @param <T>  -----因為json 要拿來轉換的類別不相同，進而用一個T 來代替
 */
public interface JsonParsHandler<T> {
    public void parserSuccess(T resultObject, int requestType, String method);
    public void parserOverWithError(String errorMsg, int errorType, String method);
}
