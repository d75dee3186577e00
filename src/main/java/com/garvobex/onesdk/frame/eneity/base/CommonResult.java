/*
 * Holds a status code and its description as a mutable result object; the constants define the
 * framework's shared codes, from 200 for success through 203 for a parameter error. A new instance
 * starts with code 0 and a null description until its setters run.
 */
package com.garvobex.onesdk.frame.eneity.base;

/**
 *
 * @Title:(框架通用返回结果)
 */
public class CommonResult {

    /** 通用返回值-成功 */
    public static final int RESULT_CODE_SUCCESS = 200;

    /** 通用返回值-失败 */
    public static final int RESULT_CODE_FAILED = 201;

    /** 通用返回值-发生异常 */
    public static final int RESULT_CODE_SYSTEM_ERROR = 202;

    /** 通用返回值-参数异常 */
    public static final int RESULT_CODE_PARAM_ERROR = 203;

    /** 状态码 */
    private int resultCode;

    /** 状态码描述 **/
    private String resultDescr;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultDescr() {
        return resultDescr;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultDescr(String resultDescr) {
        this.resultDescr = resultDescr;
    }

}
