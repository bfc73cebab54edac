/*
 * Declares a Retrofit interface that lists the app's server calls as form-encoded POSTs, each to
 * "{path}/Name.action" with path filled in from the first argument. Every call sends the form
 * fields msgdata, msgdatasign and appversion. Some calls also send paging fields (start, limit) or
 * an image field (imgcontent). Each call returns an RxJava Observable of an entity type that the
 * response body is converted into. With Retrofit's RxJava adapter, no request is made until the
 * caller subscribes to that Observable.
 */
package com.eltevan.ldjliveapp.api

import com.qualavia.httputils.api.vo.bannerItem
import com.eltevan.ldjliveapp.entity.AuthRes
import com.eltevan.ldjliveapp.entity.BlackListItem
import com.eltevan.ldjliveapp.entity.GiftDetailRes
import com.eltevan.ldjliveapp.entity.GiftItem
import com.eltevan.ldjliveapp.entity.GrabPacketInfo
import com.eltevan.ldjliveapp.entity.HotVideoListItem
import com.eltevan.ldjliveapp.entity.LiveGiftRank
import com.eltevan.ldjliveapp.entity.Livegroupinfo
import com.eltevan.ldjliveapp.entity.Livegroupmembernum
import com.eltevan.ldjliveapp.entity.NewVideoListItem
import com.eltevan.ldjliveapp.entity.PacketList
import com.eltevan.ldjliveapp.entity.RedPacketInfo
import com.eltevan.ldjliveapp.entity.Usernotice
import com.eltevan.ldjliveapp.entity.VideoDetailItem
import com.eltevan.ldjliveapp.entity.VideoSubListItem
import com.eltevan.ldjliveapp.entity.Videokindauth
import com.eltevan.ldjliveapp.entity.WatchTimeRes
import com.eltevan.ldjliveapp.entity.baseResponse
import com.eltevan.ldjliveapp.entity.commentItem
import com.eltevan.ldjliveapp.entity.feedbackItem
import com.eltevan.ldjliveapp.entity.hasPayPwItem
import com.eltevan.ldjliveapp.entity.keepItem
import com.eltevan.ldjliveapp.entity.liveDetailItem
import com.eltevan.ldjliveapp.entity.liveListItem
import com.eltevan.ldjliveapp.entity.newsfeed
import com.eltevan.ldjliveapp.entity.payHistoryItem
import com.eltevan.ldjliveapp.entity.posttemplateItem
import com.eltevan.ldjliveapp.entity.rechargeItem
import com.eltevan.ldjliveapp.entity.syscodeItem
import com.eltevan.ldjliveapp.entity.transaction
import com.eltevan.ldjliveapp.entity.userBankItem
import com.eltevan.ldjliveapp.entity.userCashItem
import com.eltevan.ldjliveapp.entity.userInfoItem
import com.eltevan.ldjliveapp.entity.userinfoByPid
import com.eltevan.ldjliveapp.entity.videoListItem
import com.eltevan.ldjliveapp.entity.videoSearchItem
import com.eltevan.ldjliveapp.entity.videolist
import com.eltevan.ldjliveapp.entity.videolistDetail
import com.eltevan.ldjliveapp.entity.videotyperefItem
import com.eltevan.ldjliveapp.entity.voiceCommentItem
import com.eltevan.ldjliveapp.entity.voiceItem

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

interface ApiService {

    /**
     *   用户登录接口
     */
    @FormUrlEncoded
    @POST("{path}/UserLogin.action")
    fun UserLogin(@Path("path") path: String, @Field("msgdata") msgdata: String,
                  @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<userInfoItem>

    /**
     *   添加手机验证码接口
     */
    @FormUrlEncoded
    @POST("{path}/AddSmsVerifyCode.action")
    fun AddSmsVerifyCode(@Path("path") path: String, @Field("msgdata") msgdata: String,
                         @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<baseResponse>

    /**
     *   重置登录密码接口
     */
    @FormUrlEncoded
    @POST("{path}/ResetPassword.action")
    fun ResetPassword(@Path("path") path: String, @Field("msgdata") msgdata: String,
                      @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<baseResponse>

    /**
     *   获取升级接口
     */
    @FormUrlEncoded
    @POST("{path}/GetUserUpgrade.action")
    fun GetUserUpgrade(@Path("path") path: String, @Field("msgdata") msgdata: String,
                       @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<baseResponse>

    /**
     *   添加用户信息接口
     */
    @FormUrlEncoded
    @POST("{path}/AddUserinfo.action")
    fun AddUserinfo(@Path("path") path: String, @Field("msgdata") msgdata: String,
                    @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<userInfoItem>

    /**
     * 获取客服信息接口
     */
    @FormUrlEncoded
    @POST("{path}/SearchSyscode.action")
    fun SearchSyscode(@Path("path") path: String, @Field("msgdata") msgdata: String,
                      @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<syscodeItem>

    /**
     *   验证是否有支付密码
     */
    @FormUrlEncoded
    @POST("{path}/SearchHasPayPassword.action")
    fun SearchHasPayPassword(@Path("path") path: String, @Field("msgdata") msgdata: String,
                             @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<hasPayPwItem>

    /**
     *   修改登录密码接口
     */
    @FormUrlEncoded
    @POST("{path}/ModPassword.action")
    fun ModPassword(@Path("path") path: String, @Field("msgdata") msgdata: String,
                    @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<baseResponse>

    /**
     *   修改支付密码接口
     */
    @FormUrlEncoded
    @POST("{path}/ModPayPassword.action")
    fun ModPayPassword(@Path("path") path: String, @Field("msgdata") msgdata: String,
                       @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<baseResponse>

    /**
     * 验证的交易密码接口
     */
    @FormUrlEncoded
    @POST("{path}/ChkPayPassword.action")
    fun ChkPayPassword(@Path("path") path: String, @Field("msgdata") msgdata: String,
                       @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<baseResponse>

    /**
     *   查询用户的接口
     */
    @FormUrlEncoded
    @POST("{path}/SearchUserinfo.action")
    fun SearchUserinfo(@Path("path") path: String, @Field("msgdata") msgdata: String,
                       @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<userInfoItem>

    /**
     *   修改用户信息接口
     */
    @FormUrlEncoded
    @POST("{path}/ModUserinfo.action")
    fun ModUserinfo(@Path("path") path: String, @Field("msgdata") msgdata: String,
                    @Field("msgdatasign") msgdatasign: String, @Field("imgcontent") imgcontent: String, @Field("appversion") appversion: String): Observable<baseResponse>

    /**
     *   添加用户信息接口(同AddUserinfo.action)
     */
    @FormUrlEncoded
    @POST("{path}/AddUserinfo.action")
    fun AddUserinfomation(@Path("path") path: String, @Field("msgdata") msgdata: String,
                          @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<userInfoItem>

    /**
     *   首页banner接口
     */
    @FormUrlEncoded
    @POST("{path}/SearchSysadpicture.action")
    fun SearchSysadpicture(@Path("path") path: String, @Field("msgdata") msgdata: String,
                           @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<bannerItem>

    /**
     * 首页发帖模版列表接口
     */
    @FormUrlEncoded
    @POST("{path}/SearchSysposttemplate.action")
    fun SearchSysposttemplate(@Path("path") path: String, @Field("msgdata") msgdata: String,
                              @Field("msgdatasign") msgdatasign: String, @Field("limit") limit: String, @Field("appversion") appversion: String): Observable<posttemplateItem>

    /**
     * 首页视频模块分页查询接口
     */
    @FormUrlEncoded
    @POST("{path}/SearchNewVideoList.action")
    fun SearchNewVideoList(@Path("path") path: String, @Field("msgdata") msgdata: String,
                           @Field("msgdatasign") msgdatasign: String, @Field("start") start: String, @Field("limit") limit: String, @Field("appversion") appversion: String): Observable<NewVideoListItem>

    /**
     * 首页视频模块分页查询接口
     */
    @FormUrlEncoded
    @POST("{path}/SearchHotVideoList.action")
    fun SearchHotVideoList(@Path("path") path: String, @Field("msgdata") msgdata: String,
                           @Field("msgdatasign") msgdatasign: String, @Field("start") start: String, @Field("limit") limit: String, @Field("appversion") appversion: String): Observable<HotVideoListItem>


    /**
     * 用户收藏添加接口
     */
    @FormUrlEncoded
    @POST("{path}/SetUserfavorite.action")
    fun SetUserfavorite(@Path("path") path: String, @Field("msgdata") msgdata: String,
                        @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<baseResponse>

    /**
     *  用户收藏查询接口
     */
    @FormUrlEncoded
    @POST("{path}/SearchUserfavorite.action")
    fun SearchUserfavorite(@Path("path") path: String, @Field("msgdata") msgdata: String,
                           @Field("msgdatasign") msgdatasign: String, @Field("start") start:String,@Field("appversion") appversion: String): Observable<keepItem>

    /**
     * 查询用户通知接口
     */
    @FormUrlEncoded
    @POST("{path}/SearchUsernotice.action")
    fun SearchUsernotice(@Path("path") path: String, @Field("msgdata") msgdata: String,
                         @Field("msgdatasign") msgdatasign: String, @Field("start") start: String, @Field("appversion") appversion: String): Observable<Usernotice>

    /**
     * 删除查询用户通知接口
     */
    @FormUrlEncoded
    @POST("{path}/AddUsernoticeread.action")
    fun AddUsernoticeread(@Path("path") path: String, @Field("msgdata") msgdata: String,
                          @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<baseResponse>

    /**
     * 首页搜索分页查询接口
     */
    @FormUrlEncoded
    @POST("{path}/SearchVideoresult.action")
    fun SearchVideoresult(@Path("path") path: String, @Field("msgdata") msgdata: String,
                          @Field("msgdatasign") msgdatasign: String, @Field("start") start: String, @Field("limit") limit: String, @Field("appversion") appversion: String): Observable<videoSearchItem>

    /**
     *  首页视频底部详情页信息
     */
    @FormUrlEncoded
    @POST("{path}/GetVideoinfo.action")
    fun GetVideoinfo(@Path("path") path: String, @Field("msgdata") msgdata: String,
                     @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<videolist>


    /**
     * 首页视频页类别ID接口
     */
    @FormUrlEncoded
    @POST("{path}/SearchVideotyperef.action")
    fun SearchVideotyperef(@Path("path") path: String, @Field("msgdata") msgdata: String,
                           @Field("msgdatasign") msgdatasign: String, @Field("start") page: Int, @Field("appversion") appversion: String): Observable<videotyperefItem>

    /**
     * 首页视频页信息接口
     */
    @FormUrlEncoded
    @POST("{path}/SearchVideoIndex.action")
    fun SearchVideoIndex(@Path("path") path: String, @Field("msgdata") msgdata: String,
                         @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<videolistDetail>


    /**
     *  首页视频分析-视频详情接口
     */
    @FormUrlEncoded
    @POST("{path}/SearchVideoDetail.action")
    fun SearchVideoDetail(@Path("path") path: String, @Field("msgdata") msgdata: String,
                          @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<VideoDetailItem>


    /**
     *  首页视频分析-视频评论接口
     */
    @FormUrlEncoded
    @POST("{path}/SearchVideoComment.action")
    fun SearchVideoComment(@Path("path") path: String, @Field("msgdata") msgdata: String,
                           @Field("msgdatasign") msgdatasign: String, @Field("start") page:Int,  @Field("appversion") appversion: String): Observable<commentItem>

    /**
     *  首页视频分析-视频评论添加接口
     */
    @FormUrlEncoded
    @POST("{path}/AddVideoComment.action")
    fun AddVideoComment(@Path("path") path: String, @Field("msgdata") msgdata: String,
                        @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<baseResponse>


    /**
     *  视频发布推荐视频接口
     */
    @FormUrlEncoded
    @POST("{path}/AddVideodemand.action")
    fun AddVideodemand(@Path("path") path: String, @Field("msgdata") msgdata: String,
                        @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<baseResponse>


    /**
     * 用户信息查询(用户代理)
     */
    @FormUrlEncoded
    @POST("{path}/SearchUserinfoByPid.action")
    fun SearchUserinfoByPid(@Path("path") path: String, @Field("msgdata") msgdata: String,
                            @Field("msgdatasign") msgdatasign: String,@Field("start") start:String, @Field("appversion") appversion: String): Observable<userinfoByPid>

    /**
     * 发帖分类详细接口
     */
    @FormUrlEncoded
    @POST("{path}/SearchVideotype.action")
    fun SearchVideotype(@Path("path") path: String, @Field("msgdata") msgdata: String,
                        @Field("msgdatasign") msgdatasign: String,@Field("start") start:String, @Field("limit") limit: String, @Field("appversion") appversion: String): Observable<videoListItem>


    /**
     * 二级发帖分类详细接口
     */
    @FormUrlEncoded
    @POST("{path}/SearchVideotypeNew.action")
    fun SearchVideotypeNew(@Path("path") path: String, @Field("msgdata") msgdata: String,
                        @Field("msgdatasign") msgdatasign: String,@Field("start") start:String, @Field("limit") limit: String, @Field("appversion") appversion: String): Observable<videoListItem>


    /**
     * 视频发帖权限查询接口
     */
    @FormUrlEncoded
    @POST("{path}/SearchVideokindauth.action")
    fun SearchVideokindauth(@Path("path") path: String, @Field("msgdata") msgdata: String,
                                      @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<Videokindauth>


    /**
     * 我的视频查询接口
     */
    @FormUrlEncoded
    @POST("{path}/SearchVideo.action")
    fun SearchVideo(@Path("path") path: String, @Field("msgdata") msgdata: String,
                          @Field("msgdatasign") msgdatasign: String,@Field("start") start:String, @Field("appversion") appversion: String): Observable<VideoSubListItem>


    /**
     * 我的意见反馈查询接口
     */
    @FormUrlEncoded
    @POST("{path}/SearchUserfeedback.action")
    fun SearchUserfeedback(@Path("path") path: String, @Field("msgdata") msgdata: String,
                 @Field("msgdatasign") msgdatasign: String,@Field("start") start:String, @Field("appversion") appversion: String): Observable<feedbackItem>

    /**
     * 我的意见反馈添加接口
     */
    @FormUrlEncoded
    @POST("{path}/AddUserfeedback.action")
    fun AddUserfeedback(@Path("path") path: String, @Field("msgdata") msgdata: String,
                           @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<userinfoByPid>


    /**
     * 用户提现查询接口
     */
    @FormUrlEncoded
    @POST("{path}/SearchUsercash.action")
    fun SearchUsercash(@Path("path") path: String, @Field("msgdata") msgdata: String,
                         @Field("msgdatasign") msgdatasign: String,@Field("start") start:String,  @Field("limit") limit: String,  @Field("appversion") appversion: String): Observable<userCashItem>


    /**
     * 查询支付历史(扫码充值)接口
     */
    @FormUrlEncoded
    @POST("{path}/SearchUserrecharge.action")
    fun SearchUserrecharge(@Path("path") path: String, @Field("msgdata") msgdata: String,
                       @Field("msgdatasign") msgdatasign: String,@Field("start") page:Int, @Field("limit") limit: String,  @Field("appversion") appversion: String): Observable<payHistoryItem>

    /**
     * 查询支付历史(金币充值)接口
     */
    @FormUrlEncoded
    @POST("{path}/SearchUserrechargebuy.action")
    fun SearchUserrechargebuy(@Path("path") path: String, @Field("msgdata") msgdata: String,
                       @Field("msgdatasign") msgdatasign: String,@Field("start") page:Int, @Field("limit") limit: String,  @Field("appversion") appversion: String): Observable<payHistoryItem>

    /**
     * 充值接口
     */
    @FormUrlEncoded
    @POST("{path}/AddUserrecharge.action")
    fun AddUserrecharge(@Path("path") path: String, @Field("msgdata") msgdata: String,
                        @Field("msgdatasign") msgdatasign: String,  @Field("appversion") appversion: String): Observable<rechargeItem>


    /**
     * 支付成功回调接口
     */
    @FormUrlEncoded
    @POST("{path}/PaySuccess.action")
    fun PaySuccess(@Path("path") path: String, @Field("msgdata") msgdata: String,
                        @Field("msgdatasign") msgdatasign: String,  @Field("appversion") appversion: String): Observable<baseResponse>

    /**
     * 删除充值订单接口
     */
    @FormUrlEncoded
    @POST("{path}/DelUserrecharge.action")
    fun DelUserrecharge(@Path("path") path: String, @Field("msgdata") msgdata: String,
                        @Field("msgdatasign") msgdatasign: String,  @Field("appversion") appversion: String): Observable<baseResponse>

    /**
     * 获取资金账户接口
     */
    @FormUrlEncoded
    @POST("{path}/SearchUseracctransaction.action")
    fun SearchUseracctransaction(@Path("path") path: String, @Field("msgdata") msgdata: String,
                        @Field("msgdatasign") msgdatasign: String,  @Field("start") start: String, @Field("limit") limit: String, @Field("appversion") appversion: String): Observable<transaction>


    /**
     * 用户提现接口
     */
    @FormUrlEncoded
    @POST("{path}/AddUsercash.action")
    fun AddUsercash(@Path("path") path: String, @Field("msgdata") msgdata: String,
                                 @Field("msgdatasign") msgdatasign: String,  @Field("appversion") appversion: String): Observable<baseResponse>

    /**
     * 获取用户银行卡信息列表接口
     */
    @FormUrlEncoded
    @POST("{path}/SearchUserbank.action")
    fun SearchUserbank(@Path("path") path: String, @Field("msgdata") msgdata: String,
                        @Field("msgdatasign") msgdatasign: String,  @Field("limit") limit: String, @Field("appversion") appversion: String): Observable<userBankItem>

    /**
     * 删除用户银行卡接口
     */
    @FormUrlEncoded
    @POST("{path}/DelUserbank.action")
    fun delUserbank(@Path("path") path: String, @Field("msgdata") msgdata: String,
                                @Field("msgdatasign") msgdatasign: String,  @Field("appversion") appversion: String):Observable<baseResponse>

    /**
     * 添加用户银行卡接口
     */
    @FormUrlEncoded
    @POST("{path}/AddUserbank.action")
    fun AddUserbank(@Path("path") path: String, @Field("msgdata") msgdata: String,
                       @Field("msgdatasign") msgdatasign: String,  @Field("appversion") appversion: String):Observable<baseResponse>

    /**
     * 重置支付密码接口
     */
    @FormUrlEncoded
    @POST("{path}/ResetPayPassword.action")
    fun resetPayPassword(@Path("path") path: String, @Field("msgdata") msgdata: String,
                         @Field("msgdatasign") msgdatasign: String,  @Field("appversion") appversion: String):Observable<baseResponse>

    /**
     * 动态列表查询接口
     */
    @FormUrlEncoded
    @POST("{path}/GetNewsfeed.action")
    fun GetNewsfeed(@Path("path") path: String, @Field("msgdata") msgdata: String,
                    @Field("msgdatasign") msgdatasign: String, @Field("start") start: String, @Field("appversion") appversion: String): Observable<newsfeed>

    /**
     * 语音查询接口
     */
    @FormUrlEncoded
    @POST("{path}/SearchVoice.action")
    fun SearchVoice(@Path("path") path: String, @Field("msgdata") msgdata: String,
                    @Field("msgdatasign") msgdatasign: String, @Field("start") start: String, @Field("limit") limit: String, @Field("appversion") appversion: String): Observable<voiceItem>

    /**
     * 语音评论查询接口
     */
    @FormUrlEncoded
    @POST("{path}/SearchVoicecomment.action")
    fun SearchVoicecomment(@Path("path") path: String, @Field("msgdata") msgdata: String,
                           @Field("msgdatasign") msgdatasign: String, @Field("start") start: String, @Field("appversion") appversion: String): Observable<voiceCommentItem>

    /**
     * 语音评论添加接口
     */
    @FormUrlEncoded
    @POST("{path}/AddVoicecomment.action")
    fun AddVoicecomment(@Path("path") path: String, @Field("msgdata") msgdata: String,
                        @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<baseResponse>

    /**
     * 语音下载记录添加接口
     */
    @FormUrlEncoded
    @POST("{path}/AddVoicedownrecord.action")
    fun AddVoicedownrecord(@Path("path") path: String, @Field("msgdata") msgdata: String,
                           @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<baseResponse>

    /**
     * 语音收听记录添加接口
     */
    @FormUrlEncoded
    @POST("{path}/AddVoicewatchrecord.action")
    fun AddVoicewatchrecord(@Path("path") path: String, @Field("msgdata") msgdata: String,
                            @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<voiceItem>

    /**
     * 语音点赞接口
     */
    @FormUrlEncoded
    @POST("{path}/SetVoicelike.action")
    fun SetVoicelike(@Path("path") path: String, @Field("msgdata") msgdata: String,
                     @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<voiceItem>


    ///////直播相关/////////////////////////////////////////////////////////////

    /**
     * 签名
     * 推流地址
     */
    @FormUrlEncoded
    @POST("{path}/GetSafeUrl.action")
    fun getSafeUrl(@Path("path") path: String, @Field("msgdata") msgdata: String,
                   @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<baseResponse>

    /**
     * 查询直播认证状态
     */
    @FormUrlEncoded
    @POST("{path}/SearchLiveauth.action")
    fun searchLiveAuth(@Path("path") path: String, @Field("msgdata") msgdata: String,
                       @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<AuthRes>

    /**
     * 添加直播认证状态
     */
    @FormUrlEncoded
    @POST("{path}/AddLiveauth.action")
    fun AddLiveauth(@Path("path") path: String, @Field("msgdata") msgdata: String,
                    @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<baseResponse>

    /**
     * 删除直播认证状态
     */
    @FormUrlEncoded
    @POST("{path}/DelLiveauth.action")
    fun DelLiveauth(@Path("path") path: String, @Field("msgdata") msgdata: String,
                    @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<baseResponse>

    /**
     * 查询直播黑名单
     */
    @FormUrlEncoded
    @POST("{path}/SearchLiveauthDetail.action")
    fun SearchLiveautcDetail(@Path("path") path: String, @Field("msgdata") msgdata: String,
                             @Field("msgdatasign") msgdatasign: String, @Field("start") page: Int, @Field("limit") limit: String, @Field("appversion") appversion: String): Observable<BlackListItem>

    /**
     * 直播列表分页查询
     */
    @FormUrlEncoded
    @POST("{path}/SearchLiveList.action")
    fun SearchVideoList(@Path("path") path: String, @Field("msgdata") msgdata: String,
                        @Field("msgdatasign") msgdatasign: String, @Field("start") page: Int, @Field("appversion") appversion: String): Observable<liveListItem>

    /**
     * 查询直播间礼物排行榜
     */
    @FormUrlEncoded
    @POST("{path}/SearchLivegivegiftList.action")
    fun searchLivegivegiftList(@Path("path") path: String, @Field("msgdata") msgdata: String,
                               @Field("msgdatasign") msgdatasign: String, @Field("limit") limit: Int, @Field("appversion") appversion: String): Observable<LiveGiftRank>

    /**
     * 查询礼物列表
     */
    @FormUrlEncoded
    @POST("{path}/SearchLivegiftList.action")
    fun searcheLiveGift(@Path("path") path: String, @Field("msgdata") msgdata: String,
                        @Field("msgdatasign") msgdatasign: String, @Field("limit") limit: Int, @Field("appversion") appversion: String): Observable<GiftItem>

    /**
     * 获取直播详情
     */
    @FormUrlEncoded
    @POST("{path}/SearchLiveDetail.action")
    fun SearchLiveDetail(@Path("path") path: String, @Field("msgdata") msgdata: String,
                         @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<liveDetailItem>


    /**
     * 观看直播
     */
    @FormUrlEncoded
    @POST("{path}/SetLivestatus.action")
    fun setLiveStatus(@Path("path") path: String, @Field("msgdata") msgdata: String,
                      @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<liveDetailItem>


    /**
     * 添加直播间发送礼物
     */
    @FormUrlEncoded
    @POST("{path}/AddLivegivegift.action")
    fun addLivegivegift(@Path("path") path: String, @Field("msgdata") msgdata: String,
                        @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<baseResponse>

    /**
     * 添加直播间发送打赏红包
     */
    @FormUrlEncoded
    @POST("{path}/AddLiveredpacket.action")
    fun addLiveredpacket(@Path("path") path: String, @Field("msgdata") msgdata: String,
                         @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<RedPacketInfo>

    /**
     * 添加打赏红包
     */
    @FormUrlEncoded
    @POST("{path}/AddLivereward.action")
    fun addLivereward(@Path("path") path: String, @Field("msgdata") msgdata: String,
                      @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<baseResponse>

    /**
     * 添加直播间抢红包
     */
    @FormUrlEncoded
    @POST("{path}/AddLivegrabredpacket.action")
    fun addLivegrabredpacket(@Path("path") path: String, @Field("msgdata") msgdata: String,
                             @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<GrabPacketInfo>

    /**
     * 抢红包列表
     */
    @FormUrlEncoded
    @POST("{path}/SearchLivegrabredpacketList.action")
    fun searchLivegrabredpacketList(@Path("path") path: String, @Field("msgdata") msgdata: String,
                                    @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<PacketList>

    /**
     * 直播间贡献排行榜
     */
    @FormUrlEncoded
    @POST("{path}/SearchLivegivegiftDetail.action")
    fun searchLivegivegiftDetail(@Path("path") path: String, @Field("msgdata") msgdata: String,
                                 @Field("msgdatasign") msgdatasign: String, @Field("limit") limit: Int, @Field("appversion") appversion: String): Observable<GiftDetailRes>

    /**
     * 观看时长扣费
     */
    @FormUrlEncoded
    @POST("{path}/SetLivewatchtime.action")
    fun setLivewatchtime(@Path("path") path: String, @Field("msgdata") msgdata: String,
                         @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<WatchTimeRes>

    /**
     * 发起混流
     */
    @FormUrlEncoded
    @POST("{path}/Mix_StreamV2.action")
    fun mixStream(@Path("path") path: String, @Field("msgdata") msgdata: String,
                  @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<baseResponse>

    /**
     * 查询直播组成员的信息
     */
    @FormUrlEncoded
    @POST("{path}/SearchLivegroupinfo.action")
    fun SearchLivegroupinfo(@Path("path") path: String, @Field("msgdata") msgdata: String,
                            @Field("msgdatasign") msgdatasign: String, @Field("limit") start: String, @Field("appversion") appversion: String): Observable<Livegroupinfo>

    /**
     * 查询直播参数
     */
    @FormUrlEncoded
    @POST("{path}/SearchLivegroupmembernum.action")
    fun SearchLivegroupmembernum(@Path("path") path: String, @Field("msgdata") msgdata: String,
                                 @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<Livegroupmembernum>

    /**
     * 取消混流
     */
    @FormUrlEncoded
    @POST("{path}/Mix_StreamV2_Cancel.action")
    fun cancelMixStream(@Path("path") path: String, @Field("msgdata") msgdata: String,
                        @Field("msgdatasign") msgdatasign: String, @Field("appversion") appversion: String): Observable<baseResponse>


}
