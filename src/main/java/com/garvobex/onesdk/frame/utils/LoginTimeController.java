/*
 * Limits logins to reLoginTime within a sliding window of reLoginInterval seconds by keeping the
 * timestamps of accepted logins in a queue.
 */
package com.garvobex.onesdk.frame.utils;

import java.util.Iterator;
import java.util.LinkedList;

/*
 * Describe: 登录次数和时间控制类
 **/
public class LoginTimeController {

    private LinkedList<Long> loginTimeQueue = new LinkedList<>();

    //有效间隔内允许登录的次数
    private int reLoginTime;

    //登录次数之间的有效间隔（秒）
    private int reLoginInterval;

    public LoginTimeController(int reLoginTime, int reLoginInterval) {
        this.reLoginTime = reLoginTime;
        this.reLoginInterval = reLoginInterval;
    }



    public boolean addLastTimeToQueue(long currentTime) {
        System.out.println("队列的个数：" + loginTimeQueue.size() + " currentTime = " + currentTime);
        if(loginTimeQueue.size() == 0) {
            loginTimeQueue.addLast(currentTime);
            return true;
        }
        Iterator<Long> it = loginTimeQueue.iterator();
        while(it.hasNext()) {
            long loginTime = it.next();
            // Entries at least reLoginInterval * 1000 old are dropped. With limit 3 and interval
            // 60, times 0, 10000 and 20000 pass, 30000 is refused, and 65000 passes after 0 is
            // dropped. Refused times are never queued.
            if((currentTime - loginTime) >= (reLoginInterval * 1000)) {
                it.remove();
            }
        }
        if (loginTimeQueue.size() == reLoginTime) {
            System.out.println("此时无法加入队列");
            return false;
        }
        loginTimeQueue.addLast(currentTime);
        return true;
    }

    public boolean isCanLogin(long currentTime) {
        return addLastTimeToQueue(currentTime);
    }


}
