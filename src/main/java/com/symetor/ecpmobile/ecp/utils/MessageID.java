package com.symetor.ecpmobile.ecp.utils;

public enum MessageID {

    Update_Show_Tip,//更新显示下载提示
    Update_All_DONE,//更新所有
    Leaf_Menu_Clicked,//叶子菜单点击事件
    CHECK_STM_ST,//检查打点状态
    USER_LOGOUT,//注销用户
    /**
     * The parameter is the unread message count.
     */
    ON_IM_MSG_N,//消息变化带一个参数，为未读数量
    ON_IM_MSG_Y,//消息变化同上

    ON_IM_MSG_ALL,
    ON_IM_REGISTER,// IM 注册
    ON_IM_UNREGISTER;//IM 取消注册
}
