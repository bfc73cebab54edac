/*
 * Shared constants for the live-room IM layer: SDK setup values read by TCIMInitMgr, user-facing
 * error texts, and the command codes carried in the "userAction" field of every chat JSON message.
 * TCChatRoomMgr writes these codes when sending and switches on them when parsing, so sender and
 * receiver must agree on each value.
 */
package com.eltevan.ldjliveapp.im;

public interface IMConstants {

    /**
     * TCIMInitMgr converts this to a string before passing it to setAccoutType.
     */
    int IMSDK_ACCOUNT_TYPE = 0;
    int SDKAPPID = 0;

    String ERROR_MSG_JOIN_GROUP_FAILED = "加入房间失败，Error:";
    String ERROR_MSG_LIVE_STOPPED      = "直播已结束";
    String ERROR_MSG_NO_LOGIN_CACHE    = "您的帐号已在其它地方登录";

    // 直播业务ID
    String LIVE_BIZID     = "LIVE_BIZID_PLACEHOLDER";
    // 开始直播时间
    int    TRY_TIME       = 30 * 60;       // 30分钟

    /**
     * 直播IM消息命令字
     */
    int IMCMD_ENTER_LIVE     = 2;   // 加入直播消息
    int IMCMD_EXIT_LIVE      = 3;   // 退出直播消息
    int IMCMD_GIFT           = 7;   // 礼物消息
    int IMCMD_PRAISE         = 4;   // 点赞消息
    int IMCMD_TOUR           = 8;   // 游艇消息
    int IMCMD_PAILN_TEXT     = 1;   // 文本消息
    int IMCMD_RED_PACKET     = 6;   // 红包消息
    /**
     * These three have no inline label; handleCustomTextMsg delivers them with a member count and
     * a head-picture list.
     */
    int IMCMD_GIFT_RANK      = 222;
    int IMCMD_BLOCK_USER     = 223;
    int IMCMD_ADMIN_USER     = 224;
    int IMCMD_GIFT_GROUP     = 10;

    // 观看时长频控时间间隔
     Long WATCH_TIME_INTERVAL = 60000L;
    // 获取礼物列表频控时间间隔
     Long GET_GIFT_INTERVAL   = 10000L;

     int GIFT_TYPE            = 1;
     int GIFT_GROUP_TYPE            = 3;
     int TOUR_TYPE            = 2;
     int TEXT_TYPE            = 0;

    /**
     * 计费直播间状态
     */
    String FREE_LIVE  = "1001";       // 计费直播开始，可以正常计费
     /**
      * Several status strings share values ("1001" for FREE_LIVE, ON_LIVE and MINGSHI_LIVE; "1002"
      * for CHARGE_LIVE, LIVE_OVER and AGENT_LIVE), so these statuses cannot be told apart by value
      * alone.
      */
     String CHARGE_LIVE = "1002";

    String ON_LIVE    = "1001";       // 直播开始
     String MINGSHI_LIVE = "1001";
     String ZHUIBAO_LIVE = "1004";
     String SHOP_LIVE = "1003";
     String NO_LIVE    = "1000";       // 直播未开播
     String LIVE_OVER  = "1002";       // 直播关闭

     /**
      * TCChatRoomMgr compares the user's agent field with this value, and on a match it sends the
      * fixed level "1000".
      */
     String AGENT_LIVE = "1002"; // 中介直播间

     int NO_LOGIN_CACHE = 1265; // 没有本地登录态

     String IM_TAG                          = "IM";

    /*
    连麦操作
     */
     int LINKMIC_CMD_REQUEST          = 10001;    // 发起连麦请求
     int LINKMIC_CMD_ACCEPT           = 10002;    // 允许连麦申请
     int LINKMIC_CMD_REJECT           = 10003;    // 拒绝连麦申请
     int LINKMIC_CMD_MEMBER_JOIN_NOTIFY   = 10004;    // 成员开始连麦了
     int LINKMIC_CMD_MEMBER_EXIT_NOTIFY   = 10005;    // 成员停止连麦了
     int LINKMIC_CMD_KICK_MEMBER          = 10006;    // 踢掉成员
     int LINKMIC_CMD_CANCEL               = 10007;    // 取消请求

     /**
      * These are local response types, not wire commands: sendLinkMicResponse maps them to
      * LINKMIC_CMD_ACCEPT or LINKMIC_CMD_REJECT.
      */
     int LINKMIC_RESPONSE_TYPE_ACCEPT     = 10008;    // 同意连麦
     int LINKMIC_RESPONSE_TYPE_REJECT     = 10009;    //拒绝连麦

}
