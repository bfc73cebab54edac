/*
 * Sends and receives live-room chat over the Tencent IM SDK as JSON text elements whose
 * "userAction" field holds an IMConstants command code. Room traffic goes through one group
 * conversation that exists only after joinGroup succeeds. Link-mic traffic goes to a single peer
 * through a C2C conversation. setMessageListener must run first so that this singleton is
 * registered with TIMManager. Incoming batches then pass through parseIMMessage, which filters by
 * sender, type, rate and room, and then through handleCustomTextMsg, which decodes the JSON and
 * calls the chat-room or link-mic listener.
 */
package com.eltevan.ldjliveapp.im;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.eltevan.ldjliveapp.application.liveApplication;
import com.eltevan.ldjliveapp.entity.GiftItem;
import com.eltevan.ldjliveapp.entity.RedPacketInfo;
import com.eltevan.ldjliveapp.entity.giftGroupItem;
import com.eltevan.ldjliveapp.utils.TCFrequeControl;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.rtmp.TXLog;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 房间组对象管理类，直接将文本消息，点赞消息，有人加入聊天室消息发送sdk IM。
 * 接受回调，将消息传递给聊天面板
 */
public class TCChatRoomMgr implements TIMMessageListener {
    /**
     * Receives the link-mic commands decoded in handleCustomTextMsg, which calls it without a null
     * check, so setLinkMicListener must be called before such commands can arrive.
     */
    public interface TCLinkMicListener {
        void onReceiveLinkMicRequest(TCSimpleUserInfo userInfo);

        void onReceiveLinkMicResponse(String userId, int responseType, String msg);

        void onReceiveMemberJoinNotify(String userId, String playUrl, String param);

        void onReceiveMemberExitNotify(String userId);

        void onReceiveKickedOutNotify();

        void onReceiveMemberCancelNotify(String userId);
    }

    private static final String TAG = TCChatRoomMgr.class.getSimpleName();

    /**
     * Set only in joinGroup's success callback and cleared by quitGroup; while it is null, every
     * group send is skipped and its callback is never invoked.
     */
    private TIMConversation mGroupConversation;
    /**
     * Used to filter incoming group messages and to match group-dissolve notices; while it is
     * null, no room filter is applied.
     */
    private String mRoomId;

    /**
     * Static, but assigned in the private constructor, which the holder runs once. mLikeFreque
     * gates incoming praise callbacks; mMsgFreque gates every processed message element.
     */
    private static TCFrequeControl mLikeFreque;
    private static TCFrequeControl mMsgFreque;
    private TCChatRoomListener mTCChatRoomListener;

    private TCChatRoomMgr() {
        mLikeFreque = new TCFrequeControl();
        mLikeFreque.init(10, 1);
        mMsgFreque = new TCFrequeControl();
        mMsgFreque.init(20, 1);
    }

    /**
     * 获取单例对象
     *
     * @return 单例
     */
    public static TCChatRoomMgr getInstance() {
        // The holder class is initialized on the first call, so the instance and both rate
        // controls are created lazily and once, under the JVM's class-initialization guarantee.
        return TCChatRoomMgrHolder.instance;
    }

    /**
     * 增加点赞消息
     */
    public void sendPraiseMessage() {
        sendMessage(IMConstants.IMCMD_PRAISE, "");
    }

    /**
     * 发送红包消息
     */
    public void sendRedPacketMessage(RedPacketInfo info) {
        // Only the first packet in the root list is sent, so the list must not be empty; the
        // packet is stamped with the current user's nickname and serialized by Gson into msg.
        RedPacketInfo.Packet redpacket = info.getRoot().get(0);
        redpacket.setSenderName(liveApplication.Companion.getMUserInfo().getNickname());
        sendMessage(IMConstants.IMCMD_RED_PACKET,new Gson().toJson(redpacket));
    }


    /**
     * 发送礼物消息
     */
    public void sendGiftMessage(GiftItem.liveGift giftItem) {
        // The gift travels as the string value of msg, so receivers must parse it a second time.
        String giftJson = new Gson().toJson(giftItem);
        sendMessage(IMConstants.IMCMD_GIFT, giftJson);
    }
    /**
     * 发送礼物组消息
     */
    public void sendGiftGroupMessage(giftGroupItem giftItem) {
        String giftJson = new Gson().toJson(giftItem);
        sendMessage(IMConstants.IMCMD_GIFT_GROUP, giftJson);
    }
    /**
     * 发送TOUR消息
     */
    public void sendTourMessage(String giftJson) {
        sendMessage(IMConstants.IMCMD_TOUR, giftJson);
    }

    /**
     * 发送文本消息
     *
     */
    public void sendTextMessage(String sendMsg) {
        sendMessage(IMConstants.IMCMD_PAILN_TEXT, sendMsg);
    }

    /**
     * 发送消息到初始化设置时的chatroom
     *
     * @param cmd 文本消息、点赞消息、加入直播、退出直播
     */
    private void sendMessage(final int cmd, String content) {
        // Maps the SDK result onto onSendMsgCallback: -1 with a null message on failure, or the
        // original command with the sent message on success.
        sendMessage(cmd, content, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                TXLog.d("send cmd ", "error:" + desc);
                if (mTCChatRoomListener != null)
                    mTCChatRoomListener.onSendMsgCallback(-1, null);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                if (mTCChatRoomListener != null)
                    mTCChatRoomListener.onSendMsgCallback(cmd, timMessage);
            }
        });

    }

    /**
     * 退出群组
     */
    public void quitGroup(final String roomId) {
        // 通知房间成员退出群了
        sendMessage(IMConstants.IMCMD_EXIT_LIVE, "");

        // 再退出群
        TIMGroupManager.getInstance().quitGroup(roomId, new TIMCallBack() {
            // Both outcomes clear the listener and the group conversation, so later group sends
            // are skipped; mRoomId is left as it was. The exit notice is queued before the quit
            // because group sends need the conversation still set.
            @Override
            public void onError(int code, String desc) {

                // 错误还原状态
                mTCChatRoomListener = null;
                mGroupConversation = null;
            }

            @Override
            public void onSuccess() {

                // 房间消息和状态复原
                mTCChatRoomListener = null;
                mGroupConversation = null;
            }
        });
    }

    /**
     * Stores the room id before the request, so the room filter is active during the join. On
     * failure it resets the id to null and forwards the SDK code and text; on success it reports
     * code 0 with the room id.
     */
    public void joinGroup(final String roomId) {
        mRoomId = roomId;

        TIMGroupManager.getInstance().applyJoinGroup(roomId, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {

                mRoomId = null;

                if (mTCChatRoomListener != null)
                    mTCChatRoomListener.onJoinGroupCallback(code, desc);
            }

            @Override
            public void onSuccess() {

                // This must come before the ENTER_LIVE send, because group sends are skipped while
                // the conversation is null.
                mGroupConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, roomId);

                sendMessage(IMConstants.IMCMD_ENTER_LIVE, "");

                if (mTCChatRoomListener != null)
                    mTCChatRoomListener.onJoinGroupCallback(0, roomId);
            }
        });
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        Log.e("IM","new message arrive");

        parseIMMessage(list);
        return false;
    }

    /**
     * Adds this singleton to TIMManager on each call; the new listener replaces any earlier one.
     */
    public void setMessageListener(TCChatRoomListener listener) {
        mTCChatRoomListener = listener;
        TIMManager.getInstance().addMessageListener(this);
    }

    /**
     * 解析收到的消息，只处理他人发来的本房间消息
     */
    private void parseIMMessage(List<TIMMessage> msgs) {
        //从下往上解析消息

        for (int i = msgs.size() - 1; i >= 0; i--) {
            TIMMessage timMessage = msgs.get(i);
            for (int index = 0; index < timMessage.getElementCount(); index++) {
                if (timMessage.getElement(index) == null) {
                    continue;
                }
                TIMElem timElem = timMessage.getElement(index);
                TIMElemType type = timElem.getType();


                String infoSender = timMessage.getSender();

                TIMUserProfile timUserProfile = timMessage.getSenderProfile();

                // 自己发的消息和自定义消息不处理
                if (infoSender.equals(liveApplication.Companion.getMUserInfo().getUserid())
                        || type == TIMElemType.Custom) {
                    continue;
                }

                // 超出频控时跳过该消息的剩余元素
                if (!mMsgFreque.canTrigger()) {
                    // Only the current message's elements are skipped; the outer loop still moves
                    // on to the next message, which asks the rate control again.
                    break;
                }

                // Runs before the room filter and reacts only to a dissolve notice for the current
                // mRoomId. The element then continues through the checks below, but it is not
                // text, so nothing more happens.
                if (type == TIMElemType.GroupSystem
                        && TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE == ((TIMGroupSystemElem) timElem).getSubtype()
                        && TextUtils.equals(mRoomId, ((TIMGroupSystemElem) timElem).getGroupId())) {
                    // 群组被解散
                    if (mTCChatRoomListener != null) {
                        mTCChatRoomListener.onGroupDelete();
                    }
                }


                // 这些提示类型的消息，不相关的room都可以接收
                if (timMessage.getConversation() != null && timMessage.getConversation().getPeer() != null
                        && TIMConversationType.Group == timMessage.getConversation().getType()) {
                    // Applies only to group conversations that have a peer, and only once a room
                    // id is set; C2C link-mic messages pass this check.
                    if (mRoomId != null && !mRoomId.equals(timMessage.getConversation().getPeer())) {
                        // 不是本身房间的群消息不处理
                        continue;
                    }
                }

                // Only text elements are decoded; other non-custom types reaching this point
                // produce no callback beyond the dissolve notice above.
                if (type == TIMElemType.Text) {
                    handleCustomTextMsg(timElem, timUserProfile);
                }


            }
        }
    }

    /**
     * Unregisters from TIMManager and deletes the local group conversation for mRoomId; unlike
     * quitGroup, it does not leave the group or clear mGroupConversation.
     */
    public void removeMsgListener() {
        mTCChatRoomListener = null;
        TIMManager.getInstance().removeMessageListener(this);
        TIMManagerExt.getInstance().deleteConversation(TIMConversationType.Group, mRoomId);   // 删除历史对话
    }

    private void sendTIMMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        if (mGroupConversation != null)
            mGroupConversation.sendMessage(msg, callBack);
    }

    /**
     * 消息发送
     *
     * @param cmd 文本消息、点赞消息、加入直播、退出直播
     */
    private void sendMessage(int cmd, String msg, TIMValueCallBack<TIMMessage> callBack) {

        // Builds the wire format that handleCustomTextMsg reads: userAction, userId, nickName,
        // userlevel, an always-empty headPic, and msg. A JSONException is only logged, so a partly
        // filled object is still sent.
        JSONObject jsonObj = new JSONObject();
        try {
            // cmd
            jsonObj.put("userAction", cmd);

            // sender
            jsonObj.put("userId", liveApplication.Companion.getMUserInfo().getUserid());
            jsonObj.put("nickName", liveApplication.Companion.getMUserInfo().getNickname());
            // Example: a user whose agent field is "1002" (AGENT_LIVE) is sent with userlevel
            // "1000", whatever level is stored for them.
            if (TextUtils.equals(IMConstants.AGENT_LIVE, liveApplication.Companion.getMUserInfo().getUseragent())) { //中介使用固定等级
                jsonObj.put("userlevel", "1000");
            } else {
                jsonObj.put("userlevel", liveApplication.Companion.getMUserInfo().getUserlevel());
            }
            jsonObj.put("headPic", "");

            // content
            jsonObj.put("msg", msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String sendMsg = jsonObj.toString();
        if (mGroupConversation != null)
            Log.i(TAG, "send cmd : " + cmd + "|" + sendMsg + "|" + mGroupConversation.toString());
        TIMMessage Msg = new TIMMessage();//消息对象
        TIMTextElem elem = new TIMTextElem();
        elem.setText(sendMsg);

        // A non-zero result aborts the send before any callback runs, so onSendMsgCallback is not
        // called.
        int ret = Msg.addElement(elem);
        if (ret != 0) {
            Log.d(TAG, "addElement failed");
            return;
        }

        sendTIMMessage(Msg, callBack);
    }

    /**
     * Decodes one text element in the JSON format above and dispatches on userAction; an unknown
     * action does nothing. Any ClassCastException falls back to delivering the raw text as
     * IMCMD_PAILN_TEXT with the sender profile's data. For example, plain "hello" makes nextValue
     * return a String, and the cast fails. A JSONException is only logged, and nothing is
     * delivered.
     */
    private void handleCustomTextMsg(TIMElem elem, TIMUserProfile timUserProfile) {
        try {
            if (elem.getType() != TIMElemType.Text)
                return;

            String msg = ((TIMTextElem) elem).getText();
            Log.i(TAG, "cumstom msg  " + msg);
            JSONTokener jsonTokener = new JSONTokener(msg);
            JSONObject json = (JSONObject) jsonTokener.nextValue();
            // userAction must be an integer; any other JSON type throws ClassCastException and
            // sends the message down the plain-text fallback.
            int userAction = (int) json.get("userAction");
            String senderName = "";
            String userid = "";
            String userLevel = "";
            String headPic = "";
            JSONArray headPicArray = new JSONArray();
            ArrayList<String> headPicList = new ArrayList<>();
            if (json.has("headPicArray")) {
                headPicArray = json.getJSONArray("headPicArray");
                if (headPicArray != null || headPicArray.length() != 0) {
                    for (int i = 0; i < headPicArray.length(); i++) {
                        try {
                            // Empty or literal "null" entries become empty strings so their
                            // positions are kept; non-string entries throw, are skipped, and shift
                            // later entries down.
                            String pic = (String) headPicArray.get(i);
                            if (TextUtils.isEmpty(pic) || TextUtils.equals("null", pic)) {
                                pic = "";
                            }
                            headPicList.add(pic);
                        } catch (Exception e) {

                        }
                    }
                }
            }
            String MemberNum = "";
            if (json.has("MemberNum")) {
                // Example: MemberNum 12 becomes the string "12"; a non-integer value throws
                // ClassCastException and triggers the fallback.
                MemberNum = MemberNum + (int) json.get("MemberNum");
            }
            if (json.has("userId")) {
                userid = (String) json.get("userId");
            }
            if (json.has("userlevel")) {
                userLevel = (String) json.get("userlevel");
            }
            // blockuser and adminuser, as number or string, replace the sender id, and adminuser
            // wins when both are present; for example, blockuser 37 gives userid "37".
            if (json.has("blockuser")) {
                if ((json.get("blockuser")) instanceof Integer) {
                    userid = "" + (int) json.get("blockuser");
                } else
                    userid = "" + (String) json.get("blockuser");
            }
            if (json.has("adminuser")) {
                if ((json.get("adminuser")) instanceof Integer) {
                    userid = "" + (int) json.get("adminuser");
                } else
                    userid = "" + (String) json.get("adminuser");
            }
            if (json.has("nickName")) {
                senderName = (String) json.get("nickName");
            }
            // Runs after those overrides, so a block or admin notice without a nickName shows the
            // target's id.
            if (TextUtils.isEmpty(senderName)) {
                senderName = userid;
            }
            if (json.has("headPic")) {
                headPic = (String) json.get("headPic");
            }
            String fontColor = "";
            // Used only as the third argument of onReceiveMemberJoinNotify.
            if (json.has("param")) {
                fontColor = json.getString("param");
            }
            switch (userAction) {
                case IMConstants.IMCMD_ENTER_LIVE:
                    if (mTCChatRoomListener != null)
                        mTCChatRoomListener.onReceiveMsg(userAction, new TCSimpleUserInfo(userid, senderName, headPic, ""), null);
                    break;
                case IMConstants.IMCMD_EXIT_LIVE:
                    if (mTCChatRoomListener != null)
                        mTCChatRoomListener.onReceiveMsg(userAction, new TCSimpleUserInfo(userid, senderName, headPic, ""), null);
                    break;
                case IMConstants.IMCMD_PRAISE:
                    // Praise is gated twice, by mMsgFreque in parseIMMessage and by mLikeFreque
                    // here; likes refused at either point get no callback.
                    if (mLikeFreque.canTrigger())
                        if (mTCChatRoomListener != null)
                            mTCChatRoomListener.onReceiveMsg(userAction, new TCSimpleUserInfo(userid, senderName, headPic, ""), null);
                    break;
                // Plain text is the only case that carries the sender's level; enter, exit,
                // praise, gift and tour pass an empty level.
                case IMConstants.IMCMD_PAILN_TEXT:
                    String textMsg = (String) json.get("msg");
                    if (mTCChatRoomListener != null)
                        mTCChatRoomListener.onReceiveMsg(userAction, new TCSimpleUserInfo(userid, senderName, headPic, userLevel), textMsg);
                    break;
                case IMConstants.IMCMD_RED_PACKET:
                    String info = (String) json.get("msg");
                    // The sender shown comes from the deserialized packet, not from the JSON
                    // sender fields, and the raw msg string is passed along unchanged.
                    RedPacketInfo.Packet redpacket = new Gson().fromJson(info,RedPacketInfo.Packet.class);
                    TCSimpleUserInfo simpleUserInfo = redpacket.getTcSimpleUserInfo();
                    if (mTCChatRoomListener != null)
                        mTCChatRoomListener.onReceiveMsg(userAction,simpleUserInfo,info);
                    break;
                case IMConstants.IMCMD_GIFT:
                    String giftInfo = (String) json.get("msg");
                    if (mTCChatRoomListener != null)
                        mTCChatRoomListener.onReceiveMsg(userAction, new TCSimpleUserInfo(userid, senderName, headPic, ""), giftInfo);
                    break;
                case IMConstants.IMCMD_TOUR:
                    String giftTour = (String) json.get("msg");
                    if (mTCChatRoomListener != null)
                        mTCChatRoomListener.onReceiveMsg(userAction, new TCSimpleUserInfo(userid, senderName, headPic, ""), giftTour);
                    break;
                case IMConstants.IMCMD_GIFT_GROUP:
                    String giftGroupInfo = (String) json.get("msg");
                    if (mTCChatRoomListener != null)
                        mTCChatRoomListener.onReceiveMsg(userAction, new TCSimpleUserInfo(userid, senderName, headPic, ""), giftGroupInfo);
                    break;
                // These three use the five-argument constructor, so userlevel stays null while the
                // member count and head-picture list are filled in.
                case IMConstants.IMCMD_GIFT_RANK:
                    if (mTCChatRoomListener != null)
                        mTCChatRoomListener.onReceiveMsg(userAction, new TCSimpleUserInfo(userid, senderName, headPic, MemberNum, headPicList), "");
                    break;
                case IMConstants.IMCMD_BLOCK_USER:
                    if (mTCChatRoomListener != null)
                        mTCChatRoomListener.onReceiveMsg(userAction, new TCSimpleUserInfo(userid, senderName, headPic, MemberNum, headPicList), "");
                    break;
                case IMConstants.IMCMD_ADMIN_USER:
                    if (mTCChatRoomListener != null)
                        mTCChatRoomListener.onReceiveMsg(userAction, new TCSimpleUserInfo(userid, senderName, headPic, MemberNum, headPicList), "");
                    break;
                // connect
                case IMConstants.LINKMIC_CMD_REQUEST:
                    // Below API 18, the requester gets a C2C reject. msg is read after either
                    // branch, so a request without msg throws JSONException, which is only logged.
                    if (supportLinkMic()) {
                        TCSimpleUserInfo userInfo = new TCSimpleUserInfo(userid, senderName, headPic, "");
                        mLinkMicListener.onReceiveLinkMicRequest(userInfo);
                    } else {
                        sendLinkMicResponse(userid, IMConstants.LINKMIC_RESPONSE_TYPE_REJECT, "主播端不支持连麦");
                    }
                    // 支持连麦时，请求处理后同样回调一次接受应答
                    String requestMsg = (String) json.get("msg");
                    if (supportLinkMic())
                        mLinkMicListener.onReceiveLinkMicResponse(userid, IMConstants.LINKMIC_RESPONSE_TYPE_ACCEPT, requestMsg);
                    break;
                case IMConstants.LINKMIC_CMD_REJECT:
                    String rejectReason = (String) json.get("msg");
                    mLinkMicListener.onReceiveLinkMicResponse(userid, IMConstants.LINKMIC_RESPONSE_TYPE_REJECT, rejectReason);
                    break;
                case IMConstants.LINKMIC_CMD_ACCEPT:
                    String info_accept = (String) json.get("msg");
                    mLinkMicListener.onReceiveLinkMicResponse(userid, IMConstants.LINKMIC_RESPONSE_TYPE_ACCEPT, info_accept);
                    break;
                case IMConstants.LINKMIC_CMD_MEMBER_JOIN_NOTIFY:
                    String txurl_playing = (String) json.get("msg");
                    mLinkMicListener.onReceiveMemberJoinNotify(userid, txurl_playing, fontColor);
                    break;
                case IMConstants.LINKMIC_CMD_CANCEL:
                    mLinkMicListener.onReceiveMemberCancelNotify(userid);
                    break;
                case IMConstants.LINKMIC_CMD_MEMBER_EXIT_NOTIFY:
                    mLinkMicListener.onReceiveMemberExitNotify(userid);
                    break;
                case IMConstants.LINKMIC_CMD_KICK_MEMBER:
                    mLinkMicListener.onReceiveKickedOutNotify();
                    break;
            }

        } catch (ClassCastException e) {
            String userid = timUserProfile.getIdentifier();
            String nickName = timUserProfile.getNickName();
            String headPic = timUserProfile.getFaceUrl();

            if (TextUtils.isEmpty(nickName))
                nickName = userid;

            if (mTCChatRoomListener != null)
                mTCChatRoomListener.onReceiveMsg(IMConstants.IMCMD_PAILN_TEXT, new TCSimpleUserInfo(userid, nickName, headPic, ""), ((TIMTextElem) elem).getText());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks for the group room. For onReceiveMsg, txt is null for enter, exit and praise, and
     * empty for rank, block and admin. For gifts, tours and red packets it is the msg string,
     * still in JSON form.
     */
    public interface TCChatRoomListener {
        void onGroupDelete();

        void onSendMsgCallback(int cmd, TIMMessage msg);

        void onReceiveMsg(int cmd, @Nullable TCSimpleUserInfo userInfo, String txt);

        void onJoinGroupCallback(int code, String msg);
    }


    private TCLinkMicListener mLinkMicListener;

    /**
     * 连麦仅支持SDK 18以上的版本
     */
    private static boolean supportLinkMic() {
        return Build.VERSION.SDK_INT >= 18;
    }

    public void setLinkMicListener(TCLinkMicListener listener) {
        mLinkMicListener = listener;
    }

    private static class TCChatRoomMgrHolder {
        private static TCChatRoomMgr instance = new TCChatRoomMgr();
    }

    /**
     * 发送连麦请求
     *
     * @param toId 主播ID
     */
    public void sendLinkMicRequest(String toId) {
        // Link-mic commands go to one peer through C2C, not to the room's group conversation.
        sendMessage(toId, IMConstants.LINKMIC_CMD_REQUEST, "");
    }

    /**
     * 发送取消请求
     */
    public void sendCancelLinkMicRequest(String toId) {
        sendMessage(toId, IMConstants.LINKMIC_CMD_CANCEL, "");
    }

    /**
     * 发送连麦应答消息（允许或拒绝）
     */
    public void sendLinkMicResponse(String toId, int type, String msg) {
        // Example: type 10008 becomes LINKMIC_CMD_ACCEPT 10002, and 10009 becomes
        // LINKMIC_CMD_REJECT 10003; any other type leaves -1, and nothing is sent.
        int cmdType = -1;
        switch (type) {
            case IMConstants.LINKMIC_RESPONSE_TYPE_ACCEPT:
                // accept
                cmdType = IMConstants.LINKMIC_CMD_ACCEPT;
                break;
            case IMConstants.LINKMIC_RESPONSE_TYPE_REJECT:
                // reject
                cmdType = IMConstants.LINKMIC_CMD_REJECT;
                break;
        }
        if (cmdType != -1) {
            try {
                sendMessage(toId, cmdType, msg);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 发送成员开始连麦消息
     *
     * @param msg
     */
    public void sendMemberJoinNotify(String groupId, String msg) {
        // groupId is passed on as the C2C peer id, so the notice goes to that one conversation,
        // not through mGroupConversation.
        try {
            sendMessage(groupId, IMConstants.LINKMIC_CMD_MEMBER_JOIN_NOTIFY, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 发送停止连麦消息
     */
    public void sendMemberExitNotify(String groupId) {
        try {
            sendMessage(groupId, IMConstants.LINKMIC_CMD_MEMBER_EXIT_NOTIFY, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 主播端发送踢掉连麦人
     */
    public void kickOutLinkMicMember(String groupId) {
        sendMessage(groupId, IMConstants.LINKMIC_CMD_KICK_MEMBER, "");
    }

    /**
     * Both callbacks are empty, so link-mic senders never learn whether a send succeeded or
     * failed.
     */
    private void sendMessage(String peer, int cmd, String msg) {
        sendMessage(peer, cmd, msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess(TIMMessage timMessage) {

            }
        });
    }

    /**
     * Same JSON as the group send, but with the user's head image url in headPic and no userlevel;
     * an addElement failure returns without sending.
     */
    private void sendMessage(String peer, int cmd, String msg, TIMValueCallBack<TIMMessage> callBack) {
        JSONObject jsonObj = new JSONObject();
        try {
            // cmd
            jsonObj.put("userAction", cmd);

            // sender
            jsonObj.put("userId", liveApplication.Companion.getMUserInfo().getUserid());
            jsonObj.put("nickName", liveApplication.Companion.getMUserInfo().getNickname());
            jsonObj.put("headPic", liveApplication.Companion.getMUserInfo().getHeadimgurl());

            // content
            jsonObj.put("msg", msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        TIMTextElem elem = new TIMTextElem();
        elem.setText(jsonObj.toString());
        TIMMessage message = new TIMMessage();
        int ret = message.addElement(elem);
        if (ret != 0) {
            return;
        }

        sendTIMMessage(peer, message, callBack);
    }

    private void sendTIMMessage(String peer, TIMMessage message, TIMValueCallBack<TIMMessage> callBack) {
        // Looks up the C2C conversation for peer; if the result is null, the failure is logged and
        // the message is not sent.
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer);
        if (conversation != null) {
            conversation.sendMessage(message, callBack);

        } else {
            Log.e(TAG, "TIMManager GetConversation failed");
        }
    }

}
