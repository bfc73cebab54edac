/*
 * builder creates a new Retrofit and ApiService on every call, so nothing is cached between
 * requests. Every method passes the caller's already signed msgdata and msgdatasign through
 * untouched, adds API_PATH and APP_VERSION from the build and, where needed, a start, page or
 * limit, then hands the Observable to schedule. Gson parses each answer into the type named by the
 * subscriber. Callers such as PayRequest build the two strings with PayRequest.sign.
 */
package com.eltevan.ldjliveapp.api

import com.eltevan.ldjliveapp.BuildConfig
import com.eltevan.ldjliveapp.entity.*
import com.qualavia.httputils.api.vo.bannerItem
import io.reactivex.Observable
import io.reactivex.Observer
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The client of the app's backend: each method posts one ApiService action with the path and app
 * version filled in, and hands the answer to the subscriber on the main thread.
 * The system property api.url, when set, replaces the base URL the caller gives.
 */
class RetrofitUtil private constructor(baseUrl: String) {
    private val service: ApiService = Retrofit.Builder()
            .baseUrl(baseUrl.trimEnd('/') + "/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)

    /**
     * Observer<in T> lets a subscriber typed for a supertype take the answer. A Retrofit
     * Observable starts its call only on subscribe, so the transformer is in place before anything
     * is sent.
     */
    private fun <T> schedule(observable: Observable<T>, subscriber: Observer<in T>) {
        observable.compose(RetrofitUtilCreateScheduleTransformer1<T>()).subscribe(subscriber)
    }

    /**
     * As in most methods below, only the two signed strings carry request data; anything not in
     * msgdata is outside the signature.
     */
    fun addLiveauth(msgdata: String, msgdatasign: String, subscriber: Observer<in baseResponse>) {
        schedule(service.AddLiveauth(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    fun addLivegivegift(msgdata: String, msgdatasign: String, subscriber: Observer<in baseResponse>) {
        schedule(service.addLivegivegift(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    /**
     * Grabbing and sending red packets answer with their own types, GrabPacketInfo and
     * RedPacketInfo, not baseResponse.
     */
    fun addLivegrabredpacket(msgdata: String, msgdatasign: String, subscriber: Observer<in GrabPacketInfo>) {
        schedule(service.addLivegrabredpacket(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    fun addLiveredpacket(msgdata: String, msgdatasign: String, subscriber: Observer<in RedPacketInfo>) {
        schedule(service.addLiveredpacket(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    fun addLivereward(msgdata: String, msgdatasign: String, subscriber: Observer<in baseResponse>) {
        schedule(service.addLivereward(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    fun addSmsVerifyCode(msgdata: String, msgdatasign: String, subscriber: Observer<in baseResponse>) {
        schedule(service.AddSmsVerifyCode(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    fun addUserbank(msgdata: String, msgdatasign: String, subscriber: Observer<in baseResponse>) {
        schedule(service.AddUserbank(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    fun addUsercash(msgdata: String, msgdatasign: String, subscriber: Observer<in baseResponse>) {
        schedule(service.AddUsercash(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    /**
     * The feedback answer is typed as userinfoByPid; AddFeedbackPresenter casts it to baseResponse
     * before giving it to its view.
     */
    fun addUserfeedback(msgdata: String, msgdatasign: String, subscriber: Observer<in userinfoByPid>) {
        schedule(service.AddUserfeedback(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    /**
     * addUserinfo and addUserinfomation post different actions, but both answer with a
     * userInfoItem.
     */
    fun addUserinfo(msgdata: String, msgdatasign: String, subscriber: Observer<in userInfoItem>) {
        schedule(service.AddUserinfo(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    fun addUserinfomation(msgdata: String, msgdatasign: String, subscriber: Observer<in userInfoItem>) {
        schedule(service.AddUserinfomation(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    /**
     * Reached from PayRequest.addUserrecharge, whose listener is given the rechargeItem
     * unfiltered.
     */
    fun addUserrecharge(msgdata: String, msgdatasign: String, subscriber: Observer<in rechargeItem>) {
        schedule(service.AddUserrecharge(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    fun addVideoComment(msgdata: String, msgdatasign: String, subscriber: Observer<in baseResponse>) {
        schedule(service.AddVideoComment(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    fun addVideodemand(msgdata: String, msgdatasign: String, subscriber: Observer<in baseResponse>) {
        schedule(service.AddVideodemand(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    fun addVoicecomment(msgdata: String, msgdatasign: String, subscriber: Observer<in baseResponse>) {
        schedule(service.AddVoicecomment(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    fun addVoicedownrecord(msgdata: String, msgdatasign: String, subscriber: Observer<in baseResponse>) {
        schedule(service.AddVoicedownrecord(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    /**
     * Answers with a voiceItem rather than a baseResponse.
     */
    fun addVoicewatchrecord(msgdata: String, msgdatasign: String, subscriber: Observer<in voiceItem>) {
        schedule(service.AddVoicewatchrecord(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    /**
     * cancelMixStream and mixStream take the same arguments and both answer with a baseResponse.
     */
    fun cancelMixStream(msgdata: String, msgdatasign: String, subscriber: Observer<in baseResponse>) {
        schedule(service.cancelMixStream(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    fun chkPayPassword(msgdata: String, msgdatasign: String, subscriber: Observer<in baseResponse>) {
        schedule(service.ChkPayPassword(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    fun delLiveauth(msgdata: String, msgdatasign: String, subscriber: Observer<in baseResponse>) {
        schedule(service.DelLiveauth(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    fun delUserbank(msgdata: String, msgdatasign: String, subscriber: Observer<in baseResponse>) {
        schedule(service.delUserbank(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    /**
     * start goes between the signed strings and the version, outside msgdata, so msgdatasign does
     * not cover it.
     */
    fun getNewsfeed(msgdata: String, msgdatasign: String, start: String, subscriber: Observer<in newsfeed>) {
        schedule(service.GetNewsfeed(API_PATH, msgdata, msgdatasign, start, APP_VERSION), subscriber)
    }

    fun getSafeUrl(msgdata: String, msgdatasign: String, subscriber: Observer<in baseResponse>) {
        schedule(service.getSafeUrl(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    fun getUserUpgrade(msgdata: String, msgdatasign: String, subscriber: Observer<in baseResponse>) {
        schedule(service.GetUserUpgrade(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    /**
     * Takes no paging arguments; only the signed strings and the version are sent.
     */
    fun getVideoinfo(msgdata: String, msgdatasign: String, subscriber: Observer<in videolist>) {
        schedule(service.GetVideoinfo(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    fun mixStream(msgdata: String, msgdatasign: String, subscriber: Observer<in baseResponse>) {
        schedule(service.mixStream(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    fun modPassword(msgdata: String, msgdatasign: String, subscriber: Observer<in baseResponse>) {
        schedule(service.ModPassword(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    fun modPayPassword(msgdata: String, msgdatasign: String, subscriber: Observer<in baseResponse>) {
        schedule(service.ModPayPassword(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    /**
     * imgcontent is a separate field next to msgdata, so the image is not part of the signed data.
     */
    fun modUserinfo(msgdata: String, msgdatasign: String, imgcontent: String, subscriber: Observer<in baseResponse>) {
        schedule(service.ModUserinfo(API_PATH, msgdata, msgdatasign, imgcontent, APP_VERSION), subscriber)
    }

    /**
     * PayRequest.paySuccess filters this answer on success and shows the server's msg as a toast
     * otherwise.
     */
    fun paySuccess(msgdata: String, msgdatasign: String, subscriber: Observer<in baseResponse>) {
        schedule(service.PaySuccess(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    fun resetPassword(msgdata: String, msgdatasign: String, subscriber: Observer<in baseResponse>) {
        schedule(service.ResetPassword(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    fun resetPayPassword(msgdata: String, msgdatasign: String, subscriber: Observer<in baseResponse>) {
        schedule(service.resetPayPassword(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    /**
     * Answers with hasPayPwItem rather than the baseResponse of the other pay-password actions.
     */
    fun searchHasPayPassword(msgdata: String, msgdatasign: String, subscriber: Observer<in hasPayPwItem>) {
        schedule(service.SearchHasPayPassword(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    /**
     * The caller gives both start and limit, unlike the list methods that fall back on LIMIT.
     */
    fun searchHotVideoList(msgdata: String, msgdatasign: String, start: String, limit: String, subscriber: Observer<in HotVideoListItem>) {
        schedule(service.SearchHotVideoList(API_PATH, msgdata, msgdatasign, start, limit, APP_VERSION), subscriber)
    }

    /**
     * Answers with AuthRes, while addLiveauth and delLiveauth answer with baseResponse.
     */
    fun searchLiveAuth(msgdata: String, msgdatasign: String, subscriber: Observer<in AuthRes>) {
        schedule(service.searchLiveAuth(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    /**
     * Here start is an Int; BlackListPresenter passes its page number with limit "10".
     */
    fun searchLiveautcDetail(msgdata: String, msgdatasign: String, start: Int, limit: String, subscriber: Observer<in BlackListItem>) {
        schedule(service.SearchLiveautcDetail(API_PATH, msgdata, msgdatasign, start, limit, APP_VERSION), subscriber)
    }

    fun searchLiveDetail(msgdata: String, msgdatasign: String, subscriber: Observer<in liveDetailItem>) {
        schedule(service.SearchLiveDetail(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    fun searchLiveGift(msgdata: String, msgdatasign: String, subscriber: Observer<in GiftItem>) {
        // The limit is fixed at GIFT_LIMIT, 100, whatever the caller needs, as in
        // searchLivegivegiftDetail.
        schedule(service.searcheLiveGift(API_PATH, msgdata, msgdatasign, GIFT_LIMIT, APP_VERSION), subscriber)
    }

    fun searchLivegivegiftDetail(msgdata: String, msgdatasign: String, subscriber: Observer<in GiftDetailRes>) {
        schedule(service.searchLivegivegiftDetail(API_PATH, msgdata, msgdatasign, GIFT_LIMIT, APP_VERSION), subscriber)
    }

    /**
     * The limit comes last, after the subscriber, and as an Int, unlike the String limits
     * elsewhere.
     */
    fun searchLivegivegiftList(msgdata: String, msgdatasign: String, subscriber: Observer<in LiveGiftRank>, limit: Int) {
        schedule(service.searchLivegivegiftList(API_PATH, msgdata, msgdatasign, limit, APP_VERSION), subscriber)
    }

    /**
     * Lists grabbed red packets without any paging argument.
     */
    fun searchLivegrabredpacketList(msgdata: String, msgdatasign: String, subscriber: Observer<in PacketList>) {
        schedule(service.searchLivegrabredpacketList(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    /**
     * Only a limit is sent, no start.
     */
    fun searchLivegroupinfo(msgdata: String, msgdatasign: String, limit: String, subscriber: Observer<in Livegroupinfo>) {
        schedule(service.SearchLivegroupinfo(API_PATH, msgdata, msgdatasign, limit, APP_VERSION), subscriber)
    }

    /**
     * Answers with a Livegroupmembernum and takes no limit, unlike searchLivegroupinfo.
     */
    fun searchLivegroupmembernum(msgdata: String, msgdatasign: String, subscriber: Observer<in Livegroupmembernum>) {
        schedule(service.SearchLivegroupmembernum(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    fun searchNewVideoList(msgdata: String, msgdatasign: String, start: String, subscriber: Observer<in NewVideoListItem>) {
        // The page size is always LIMIT, "10"; only start varies.
        schedule(service.SearchNewVideoList(API_PATH, msgdata, msgdatasign, start, LIMIT, APP_VERSION), subscriber)
    }

    fun searchSysadpicture(msgdata: String, msgdatasign: String, subscriber: Observer<in bannerItem>) {
        schedule(service.SearchSysadpicture(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    /**
     * PayRequest.searchSyscode calls this and passes on only answers whose success is "true".
     */
    fun searchSyscode(msgdata: String, msgdatasign: String, subscriber: Observer<in syscodeItem>) {
        schedule(service.SearchSyscode(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    fun searchSysposttemplate(msgdata: String, msgdatasign: String, subscriber: Observer<in posttemplateItem>) {
        // Sends LIMIT as the size with no start.
        schedule(service.SearchSysposttemplate(API_PATH, msgdata, msgdatasign, LIMIT, APP_VERSION), subscriber)
    }

    fun searchUseracctransaction(msgdata: String, msgdatasign: String, page: Int, subscriber: Observer<in transaction>) {
        // The page is sent as its decimal string, so page 3 becomes "3", followed by LIMIT.
        schedule(service.SearchUseracctransaction(API_PATH, msgdata, msgdatasign, page.toString(), LIMIT, APP_VERSION), subscriber)
    }

    fun searchUserbank(msgdata: String, msgdatasign: String, subscriber: Observer<in userBankItem>) {
        // Sends LIMIT, and no start can be given.
        schedule(service.SearchUserbank(API_PATH, msgdata, msgdatasign, LIMIT, APP_VERSION), subscriber)
    }

    fun searchUsercash(msgdata: String, msgdatasign: String, start: String, limit: String, subscriber: Observer<in userCashItem>) {
        // Start and limit both come from the caller as Strings.
        schedule(service.SearchUsercash(API_PATH, msgdata, msgdatasign, start, limit, APP_VERSION), subscriber)
    }

    fun searchUserfavorite(msgdata: String, msgdatasign: String, start: String, subscriber: Observer<in keepItem>) {
        // Sends only a start; no size is given.
        schedule(service.SearchUserfavorite(API_PATH, msgdata, msgdatasign, start, APP_VERSION), subscriber)
    }

    fun searchUserfeedback(msgdata: String, msgdatasign: String, start: String, subscriber: Observer<in feedbackItem>) {
        schedule(service.SearchUserfeedback(API_PATH, msgdata, msgdatasign, start, APP_VERSION), subscriber)
    }

    fun searchUserinfoByPid(msgdata: String, msgdatasign: String, start: String, subscriber: Observer<in userinfoByPid>) {
        // Same shape as searchUserfeedback and searchUsernotice: signed strings, a String start
        // and the version.
        schedule(service.SearchUserinfoByPid(API_PATH, msgdata, msgdatasign, start, APP_VERSION), subscriber)
    }

    fun searchUsernotice(msgdata: String, msgdatasign: String, start: String, subscriber: Observer<in Usernotice>) {
        schedule(service.SearchUsernotice(API_PATH, msgdata, msgdatasign, start, APP_VERSION), subscriber)
    }

    fun searchUserrecharge(msgdata: String, msgdatasign: String, page: Int, limit: String, subscriber: Observer<in payHistoryItem>) {
        // Same parameters as searchUserrechargeBuy below; the two differ only in the service
        // action called.
        schedule(service.SearchUserrecharge(API_PATH, msgdata, msgdatasign, page, limit, APP_VERSION), subscriber)
    }

    fun searchUserrechargeBuy(msgdata: String, msgdatasign: String, page: Int, limit: String, subscriber: Observer<in payHistoryItem>) {
        schedule(service.SearchUserrechargebuy(API_PATH, msgdata, msgdatasign, page, limit, APP_VERSION), subscriber)
    }

    fun searchUsrinfo(msgdata: String, msgdatasign: String, subscriber: Observer<in userInfoItem>) {
        // PayRequest.searchUserinfo reaches the SearchUserinfo action through this method and
        // takes the first entry of root.
        schedule(service.SearchUserinfo(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    fun searchVideo(msgdata: String, msgdatasign: String, start: String, subscriber: Observer<in VideoSubListItem>) {
        // start is passed as given; no limit is sent.
        schedule(service.SearchVideo(API_PATH, msgdata, msgdatasign, start, APP_VERSION), subscriber)
    }

    fun searchVideoComment(msgdata: String, msgdatasign: String, page: Int, subscriber: Observer<in commentItem>) {
        // page is passed as an Int, and no limit is sent.
        schedule(service.SearchVideoComment(API_PATH, msgdata, msgdatasign, page, APP_VERSION), subscriber)
    }

    fun searchVideoDetail(msgdata: String, msgdatasign: String, subscriber: Observer<in VideoDetailItem>) {
        // This search and the next two take only the signed strings and the version.
        schedule(service.SearchVideoDetail(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    fun searchVideoIndex(msgdata: String, msgdatasign: String, subscriber: Observer<in videolistDetail>) {
        schedule(service.SearchVideoIndex(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    fun searchVideokindauth(msgdata: String, msgdatasign: String, subscriber: Observer<in Videokindauth>) {
        schedule(service.SearchVideokindauth(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    fun searchVideoList(msgdata: String, msgdatasign: String, page: Int, subscriber: Observer<in liveListItem>) {
        // page is an Int passed unchanged; no limit is sent.
        schedule(service.SearchVideoList(API_PATH, msgdata, msgdatasign, page, APP_VERSION), subscriber)
    }

    fun searchVideoresult(msgdata: String, msgdatasign: String, start: String, limit: String, subscriber: Observer<in videoSearchItem>) {
        // Both start and limit come from the caller, as in searchHotVideoList.
        schedule(service.SearchVideoresult(API_PATH, msgdata, msgdatasign, start, limit, APP_VERSION), subscriber)
    }

    fun searchVideotype(msgdata: String, msgdatasign: String, start: String, subscriber: Observer<in videoListItem>) {
        // start is a String here, with the page size fixed at LIMIT.
        schedule(service.SearchVideotype(API_PATH, msgdata, msgdatasign, start, LIMIT, APP_VERSION), subscriber)
    }

    fun searchVideotyperef(msgdata: String, msgdatasign: String, page: Int, subscriber: Observer<in videotyperefItem>) {
        // page is an Int here, though searchVideotype above takes a String start.
        schedule(service.SearchVideotyperef(API_PATH, msgdata, msgdatasign, page, APP_VERSION), subscriber)
    }

    fun SearchVoice(msgdata: String, msgdatasign: String, start: String, subscriber: Observer<in voiceItem>) {
        // The page size is fixed at LIMIT; start is whatever String the caller gives.
        schedule(service.SearchVoice(API_PATH, msgdata, msgdatasign, start, LIMIT, APP_VERSION), subscriber)
    }

    fun searchVoicecomment(msgdata: String, msgdatasign: String, start: String, subscriber: Observer<in voiceCommentItem>) {
        // Takes a String start and no limit, unlike SearchVoice above, which adds LIMIT.
        schedule(service.SearchVoicecomment(API_PATH, msgdata, msgdatasign, start, APP_VERSION), subscriber)
    }

    fun setLiveStatus(msgdata: String, msgdatasign: String, subscriber: Observer<in liveDetailItem>) {
        // Answers with a liveDetailItem, the same type that searchLiveDetail returns.
        schedule(service.setLiveStatus(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    fun setLivewatchtime(msgdata: String, msgdatasign: String, subscriber: Observer<in WatchTimeRes>) {
        // Answers with a WatchTimeRes rather than a baseResponse.
        schedule(service.setLivewatchtime(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    fun setUserfavorite(msgdata: String, msgdatasign: String, subscriber: Observer<in baseResponse>) {
        schedule(service.SetUserfavorite(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    fun setVoicelike(msgdata: String, msgdatasign: String, subscriber: Observer<in voiceItem>) {
        // Answers with a voiceItem, as addVoicewatchrecord does.
        schedule(service.SetVoicelike(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }

    fun userLogin(msgdata: String, msgdatasign: String, subscriber: Observer<in userInfoItem>) {
        // The login answer is a userInfoItem, the type that searchUsrinfo returns as well.
        schedule(service.UserLogin(API_PATH, msgdata, msgdatasign, APP_VERSION), subscriber)
    }
    companion object {
        /**
         * const val compiles because BuildConfig fields are compile-time constants; both values
         * are sent with every request.
         */
        private const val API_PATH = BuildConfig.API_PATH
        private const val APP_VERSION = BuildConfig.VERSION_NAME
        /** page size where the caller gives none */
        private const val LIMIT = "10"
        /**
         * An Int, unlike LIMIT, because the two gift searches take a numeric limit.
         */
        private const val GIFT_LIMIT = 100

        @JvmStatic
        fun builder(baseUrl: String): RetrofitUtil {
            // When the api.url property is unset, getProperty returns null and the caller's URL is
            // used; a set property wins over every caller's argument.
            return RetrofitUtil(System.getProperty("api.url") ?: baseUrl)
        }
    }
}
