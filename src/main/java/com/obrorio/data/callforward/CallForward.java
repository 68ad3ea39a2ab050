package com.obrorio.data.callforward;

import com.obrorio.net.ResultEntity;

import java.util.List;

/**
 * 来电管理
 */
public interface CallForward {
    /**
     * 设置忙呼转
     * @param on true设置呼转，false取消呼转
     */
    ResultEntity<Void> setDndEnabled(Boolean on);

    /**
     * 设置未接转移
     *
     * @param on true设置呼转，false取消呼转
     */
    ResultEntity<Void> setMissedCallForward(Boolean on);

    /**
     * 设置无法接通转移
     *
     * @param on true设置呼转，false取消呼转
     */
    ResultEntity<Void> setUnreachableForward(boolean on);

    /**
     * 查询来电管理状态,更新服务器设置
     */
    ResultEntity<CallForwardImpl> queryStatus();


    /**
     * 刷新，重新查询来电管理状态
     */
    void refresh();

    /**
     * 是忙呼转是否开启
     */
    boolean isDndEnabled();

    /**
     * 是未接呼转
     */
    boolean isMissedCallEnabled();

    /**
     * 是否开启无法呼转
     */
    boolean isUnreachable();

    /**
     * 是否 有任何一个呼转设置了
     */
    boolean isAnyEnabled();

    /**
     * 获取应答语列表
     */
    List<Greeting> getGreetings();

    /**
     * 当前生效的应答语
     */
    Greeting getCurrentGreeting();

    /**
     * 切换当前应答语
     *
     * @param greeting 应答语
     * @return 切换是否成功
     */
    boolean selectGreeting(Greeting greeting);

    /**
     * 解析来电管理查询结果，注意！该操作会覆盖Vox数据库
     */
    boolean parseResponse(String result);

    /**
     * 更新当前使用的应答语
     */
    void setCurrentGreeting(Greeting greeting);

}
