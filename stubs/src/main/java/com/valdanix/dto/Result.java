package com.valdanix.dto;

/**
 * Stand-in for the maker's library class of the same name: the reply of ACS and of the controllers.
 * rc 0 means success, err carries the failure, ret the value.
 */
public class Result<T> {

    private int rc;

    private String err;

    private T ret;

    public static <T> Result<T> newSuccess(T ret) {
        Result<T> result = new Result<>();
        result.setRet(ret);
        return result;
    }

    public static <T> Result<T> newFaild(String err) {
        Result<T> result = new Result<>();
        result.setRc(1);
        result.setErr(err);
        return result;
    }

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public T getRet() {
        return ret;
    }

    public void setRet(T ret) {
        this.ret = ret;
    }

}
