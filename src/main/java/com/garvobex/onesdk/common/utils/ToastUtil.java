/*
 * Shows toast messages from any thread: every static method wraps one Toast.makeText call in a
 * Runnable handed to ThreadProxy's runOnMainThread, using the context ContextUtil2 holds at the
 * moment the Runnable runs. The methods differ only in whether the text is a string resource id or
 * a CharSequence, and in the duration passed. None of them needs the instance that getInstance
 * creates.
 */
package com.garvobex.onesdk.common.utils;

import android.widget.Toast;

import com.garvobex.onesdk.common.thread.ThreadProxy;

/**
 * 类描述：信息弹出对话框工具类
 * <p/>
 */
public class ToastUtil{


    /**
     * Created lazily on the first getInstance call and never reset afterwards.
     */
    private static ToastUtil instance = null;

    private ToastUtil(){
    }


    public static ToastUtil getInstance(){
        if(instance == null){
            instance = new ToastUtil();
        }
        return instance;
    }

    /**
     * 描述：Long型资源id信息提示
     */
    public static void showMessageForLong(final int sourceID){
        // The int overload passes a string resource id, which Toast.makeText resolves against the
        // context rather than showing the number itself.
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ContextUtil2.getInstance().getContext(), sourceID,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 描述：Long型文字信息提示
     */
    public static void showMessageForLong(final CharSequence info){
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ContextUtil2.getInstance().getContext(), info,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 描述：Short型资源id信息提示
     */
    public static void showMessageForShort(final int sourceID){
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ContextUtil2.getInstance().getContext(), sourceID,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 描述：Short型文字信息提示
     */
    public static void showMessageForShort(final CharSequence info){
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ContextUtil2.getInstance().getContext(), info,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 描述：自定义时长资源id信息提示
     */
    public static void showMessageForTime(final int sourceID, final int time){
        // time goes straight to Toast.makeText as its duration, the slot the other methods fill
        // with LENGTH_SHORT or LENGTH_LONG.
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ContextUtil2.getInstance().getContext(), sourceID,
                        time).show();
            }
        });
    }

    /**
     * 描述：自定义时长文字信息提示
     */
    public static void showMessageForTime(final CharSequence info, final int time){
        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ContextUtil2.getInstance().getContext(), info,
                        time).show();
            }
        });
    }
}
