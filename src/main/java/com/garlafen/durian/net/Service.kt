/*
 * Declares the app's HTTP endpoints as a Retrofit interface whose paths resolve against the
 * Retrofit instance held by OkHttpHelper, and groups feature-specific wrapper functions into
 * nested objects. Each wrapper builds its query or body map, adds an Authorization header from
 * TokenHelper where the endpoint needs it, and calls the single lazily created proxy. Most
 * wrappers run the request on the RxJava io scheduler and deliver onNext or onError on the Android
 * main thread, returning the Disposable so the caller can cancel. A few return the raw Observable
 * or Single instead, leaving threading and subscription to the caller.
 */
package com.garlafen.durian.net

import com.google.gson.JsonElement
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.BaseResp
import com.garlafen.durian.bean.ConstantBean
import com.garlafen.durian.bean.WxPayResp
import com.garlafen.durian.chat.ChatHelper
import com.garlafen.durian.login.bean.LoginResult
import com.garlafen.durian.main.activity.ActivityBean
import com.garlafen.durian.main.activity.bean.PartyApplyResp
import com.garlafen.durian.main.activity.part.bean.ApplyPartBean
import com.garlafen.durian.main.activity.part.bean.CreateOrderResp
import com.garlafen.durian.main.activity.part.bean.PartyPayDesResp
import com.garlafen.durian.main.activity.qa.bean.QaOrderResp
import com.garlafen.durian.main.activity.qa.bean.QaQuestionResp
import com.garlafen.durian.main.activity.qa.bean.QaSignResp
import com.garlafen.durian.main.activity.quiz.bean.ApplyQuizResp
import com.garlafen.durian.main.activity.quiz.bean.QuizOrderResp
import com.garlafen.durian.main.activity.space.bean.ApplySpaceResp
import com.garlafen.durian.main.love.bean.LoveResp
import com.garlafen.durian.main.mine.WealthBean
import com.garlafen.durian.main.mine.bean.AdvisoryItem
import com.garlafen.durian.main.mine.bean.PersonalResp
import com.garlafen.durian.main.mine.personal.data.bean.PhotoInfo
import com.garlafen.durian.main.mine.personal.data.bean.PhotoResp
import com.garlafen.durian.main.qa.bean.MyQaListBean
import com.garlafen.durian.main.qa.bean.QaListBean
import com.garlafen.durian.main.qa.bean.SendQaReq
import com.garlafen.durian.main.qa.bean.TopicCommentResp
import com.garlafen.durian.main.qa.bean.TopicDetail
import com.garlafen.durian.util.img.AccessImgReq
import com.garlafen.durian.util.img.AccessImgReqItem
import com.garlafen.durian.util.img.AccessImgResp
import com.garlafen.durian.util.img.ImgUpload
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Retrofit builds the implementation of this interface at runtime from the annotations on each
 * method, so every non-wrapper method here is one HTTP request whose path is relative to the
 * Retrofit base URL.
 */
interface Service {
    companion object {
        /**
         * Both this property's getter and the explicit getInstance() below would compile to a JVM
         * method named getInstance(), so the getter is renamed to avoid the clash while Kotlin
         * callers still use instance.
         */
        @get:JvmName("instanceProp")
        val instance by lazy {
            // The Retrofit proxy is created on first access and reused after that, so every
            // wrapper below shares one Service implementation.
            OkHttpHelper.instance.retrofit.create(Service::class.java)
        }

        /**
         * Gives callers an explicit getInstance() function that returns the same lazily created
         * proxy as the renamed property getter.
         */
        fun getInstance(): Service = instance

        fun getUrl(path: String): String {
            return "${OkHttpHelper.BASE_URL}$path"
        }
    }

    /**
     * Wrappers for the upload endpoints; unlike most groups, two of them return the raw stream
     * without choosing schedulers.
     */
    object File {
        /**
         * Returns the cold Observable unchanged, so no request is made until the caller
         * subscribes, and the caller chooses the threads.
         */
        fun getOssToken(): Observable<BaseResp<ImgUpload>> {
            return instance.getOssToken()
        }
        /**
         * Wraps the list in AccessImgReq as the JSON body and returns a Single, which emits one
         * response or one error.
         */
        fun getAccessFileUrl(fileNames: List<AccessImgReqItem>): Single<BaseResp<List<AccessImgResp>>> {
            return instance.getAccessUrl(AccessImgReq(fileNames))
        }

        /**
         * Returns null without sending anything when path and name differ in length; otherwise it
         * returns the subscription's Disposable.
         */
        fun uploadFile(folder: String, path: List<String>, name: List<String>, onNext: Consumer<BaseResp<List<String>>>, onError: Consumer<Throwable>): Disposable? {
            if (path.size != name.size)
                return null
            // The token is read when this function runs, so a token changed later only affects
            // later uploads.
            val header = mapOf(
                    "Authorization" to TokenHelper.getToken()
            )
            // FORM type makes this a multipart/form-data body, which the @Body MultipartBody
            // parameter of uploadFile sends as is.
            val builder = MultipartBody.Builder()
            builder.setType(MultipartBody.FORM)
            builder.addFormDataPart("folderName", folder)
            // Parts are interleaved per index: with path=[a.jpg, b.jpg] and name=[x, y] the body
            // holds folderName, fileNames=x, files(x), fileNames=y, files(y).
            name.forEachIndexed { i, it ->
                builder.addFormDataPart("fileNames", it)
                builder.addPart(MultipartBody.Part.createFormData("files", it, java.io.File(path[i]).asRequestBody("image/*".toMediaTypeOrNull())))
            }
            // subscribeOn(io) keeps the network call off the main thread, and
            // observeOn(mainThread) lets the callbacks touch views directly.
            return instance.uploadFile(header, builder.build()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

    }

    /**
     * Wrappers for the love content list and search endpoints; both send their paging values as
     * strings in a JSON body.
     */
    object Love {
        /**
         * Paging values are passed through as strings, so the caller formats them; nothing checks
         * that they are numeric.
         */
        fun getHotLove(pageNo: String, pageSize: String, onNext: Consumer<BaseResp<LoveResp>>, onError: Consumer<Throwable>): Disposable {
            val body = mapOf(
                    "pageNo" to pageNo,
                    "pageSize" to pageSize
            )
            return instance.getLoveHotList(body).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        /**
         * Same paging fields as getHotLove plus the search text in content, posted to the search
         * endpoint.
         */
        fun searchLove(content: String, pageNo: String, pageSize: String, onNext: Consumer<BaseResp<LoveResp>>, onError: Consumer<Throwable>): Disposable {
            val body = mapOf(
                    "content" to content,
                    "pageNo" to pageNo,
                    "pageSize" to pageSize
            )
            return instance.getLoveSearch(body).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }
    }

    /**
     * Wrappers for the activity endpoints, including the sign-up, order and payment requests for
     * the party, quiz, answer and space flows.
     */
    object Act {

        /**
         * The ints are turned into strings for the query map, and userId comes from TokenHelper
         * rather than from a parameter; pageIndex=1 and pageSize=20 become pageNo=1 and
         * pageSize=20.
         */
        fun getActivities(pageIndex: Int, pageSize: Int, onNext: Consumer<BaseResp<List<ActivityBean>>>, onError: Consumer<Throwable>): Disposable {
            val body = mapOf(
                    "pageNo" to pageIndex.toString(),
                    "pageSize" to pageSize.toString(),
                    "userId" to TokenHelper.getUserId()
            )
            return instance.getActivities(body).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        /**
         * actId fills the {actId} path segment and userId goes in the query string; the result
         * stays an untyped JsonElement for the caller to parse.
         */
        fun getActDetail(actId: Int, userId: String, onNext: Consumer<BaseResp<JsonElement>>, onError: Consumer<Throwable>): Disposable {
            val header = mapOf("Authorization" to TokenHelper.getToken())

            return instance.getActDetail(
                    actId,
                    userId,
                    header
            ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        /**
         * Returns the request without threading or subscription, so the caller must subscribe for
         * it to run and choose the threads itself.
         */
        fun applyPartyAct(body: ApplyPartBean): Observable<BaseResp<PartyApplyResp>> {
            val header = mapOf("Authorization" to TokenHelper.getToken())
            return instance.applyPartyAct(header, body)
        }

        /**
         * Same request as the overload above, but subscribed on io and delivered on the main
         * thread.
         */
        fun applyPartyAct(body: ApplyPartBean, onNext: Consumer<BaseResp<PartyApplyResp>>, onError: Consumer<Throwable>): Disposable {
            val header = mapOf("Authorization" to TokenHelper.getToken())
            return instance.applyPartyAct(header, body).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        /**
         * Sends actId as a query parameter together with the Authorization header.
         */
        fun getPartyPayDes(actId: Int, onNext: Consumer<BaseResp<PartyPayDesResp>>, onError: Consumer<Throwable>): Disposable {
            val header = mapOf("Authorization" to TokenHelper.getToken())
            return instance.getPartyPayDetail(
                    actId,
                    header
            ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        /**
         * Takes the sign id and returns order data; the payment request is a separate call that
         * takes an order number, so the caller chains the two.
         */
        fun createPartyOrder(actSignId: Int, onNext: Consumer<BaseResp<CreateOrderResp>>, onError: Consumer<Throwable>): Disposable {
            return instance.applyPartCreateOrder(
                    actSignId
            ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        /**
         * Takes an order number as a query parameter and returns WxPayResp.
         */
        fun applyPartWxPay(orderNo: String, onNext: Consumer<BaseResp<WxPayResp>>, onError: Consumer<Throwable>): Disposable {
            return instance.applyPartWxPay(
                    orderNo
            ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        /**
         * activityId is sent as a string in the JSON body, so actId=12 becomes "12".
         */
        fun applySpace(userId: String, actId: Int, remark: String, onNext: Consumer<BaseResp<ApplySpaceResp>>, onError: Consumer<Throwable>): Disposable {
            val body = mapOf(
                    "userId" to userId,
                    "activityId" to actId.toString(),
                    "remark" to remark
            )

            return instance.applySpace(
                    body
            ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        /**
         * The option is sent as optionId, turned into a string like the activity id.
         */
        fun applyQuiz(userId: String, actId: Int, option: Int, onNext: Consumer<BaseResp<ApplyQuizResp>>, onError: Consumer<Throwable>): Disposable {
            val body = mapOf(
                    "userId" to userId,
                    "activityId" to actId.toString(),
                    "optionId" to option.toString()
            )

            return instance.applyQuiz(
                    body
            ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        /**
         * The quiz counterpart of createPartyOrder; it posts nothing and puts actSignId in the
         * query string.
         */
        fun quizCreateOrder(actSignId: Int, onNext: Consumer<BaseResp<QuizOrderResp>>, onError: Consumer<Throwable>): Disposable {
            return instance.quizCreateOrder(
                    actSignId
            ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        /**
         * The quiz counterpart of applyPartWxPay.
         */
        fun applyQuizWxPay(orderNo: String, onNext: Consumer<BaseResp<WxPayResp>>, onError: Consumer<Throwable>): Disposable {
            return instance.applyQuizWxPay(
                    orderNo
            ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        /**
         * Both ids are posted as strings, with actSignId converted from Int.
         */
        fun quizCouponPay(userId: String, actSignId: Int, onNext: Consumer<BaseResp<String>>, onError: Consumer<Throwable>): Disposable {
            val body = mapOf(
                    "actSignId" to actSignId.toString(),
                    "userId" to userId
            )
            return instance.quizCouponPay(
                    body
            ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        /**
         * Answer activity sign-up; the body has only userId and activityId.
         */
        fun applyQa(userId: String, actId: Int, onNext: Consumer<BaseResp<QaSignResp>>, onError: Consumer<Throwable>): Disposable {
            val body = mapOf(
                    "userId" to userId,
                    "activityId" to actId.toString()
            )
            return instance.applyQa(
                    body
            ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        /**
         * The answer-flow counterpart of createPartyOrder.
         */
        fun qaCreateOrder(actSignId: Int, onNext: Consumer<BaseResp<QaOrderResp>>, onError: Consumer<Throwable>): Disposable {
            return instance.qaCreateOrder(
                    actSignId
            ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        /**
         * The answer-flow counterpart of applyPartWxPay.
         */
        fun applyQaWxPay(orderNo: String, onNext: Consumer<BaseResp<WxPayResp>>, onError: Consumer<Throwable>): Disposable {
            return instance.applyQaWxPay(
                    orderNo
            ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        fun qaCreateQuestion(userId: String, actSignId: Int, onNext: Consumer<BaseResp<String>>, onError: Consumer<Throwable>): Disposable {
            return instance.qaCreateQuestion(
                    actSignId, userId
            ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        /**
         * Uses the same two query parameters as qaCreateQuestion and maps the reply to
         * QaQuestionResp.
         */
        fun qaGetNextQuestion(userId: String, actSignId: Int, onNext: Consumer<BaseResp<QaQuestionResp>>, onError: Consumer<Throwable>): Disposable {
            return instance.qaGetNextQuestion(
                    actSignId, userId
            ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        /**
         * Every value is turned into a string: no=3 and useCoupon=true become "3" and "true" in
         * the JSON body.
         */
        fun qaCheckAnswer(userId: String, actSignId: Int, no: Int, answer: String, useCoupon: Boolean, onNext: Consumer<BaseResp<String>>, onError: Consumer<Throwable>): Disposable {
            val body = mapOf(
                    "userId" to userId,
                    "actSignId" to actSignId.toString(),
                    "no" to no.toString(),
                    "answer" to answer,
                    "useCoupon" to useCoupon.toString()
            )
            return instance.qaCheckAnswer(
                    body
            ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        /**
         * Delivers a Boolean result; the parameters are reordered in the same way as in
         * qaCreateQuestion.
         */
        fun qaCheckCoupon(userId: String, actSignId: Int, onNext: Consumer<BaseResp<Boolean>>, onError: Consumer<Throwable>): Disposable {
            return instance.qaCheckCoupon(
                    actSignId, userId
            ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }
    }

    /**
     * Wrappers for the user's own profile, wallet and photo endpoints.
     */
    object Mine {
        /**
         * userId fills the {userId} path segment; the request has no query or header map.
         */
        fun wealthInfo(userId: String, onNext: Consumer<BaseResp<WealthBean>>, onError: Consumer<Throwable>): Disposable {
            return instance.requestWealthInfo(userId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        /**
         * Sends userId as a query parameter with the Authorization header read from TokenHelper at
         * call time.
         */
        fun personalInfo(userId: String, onNext: Consumer<BaseResp<PersonalResp>>, onError: Consumer<Throwable>): Disposable {
            val headerMap = mapOf("Authorization" to TokenHelper.getToken())
            return instance.requestUserInfo(userId, headerMap).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        /**
         * Posts the whole PersonalResp object as the JSON body, so every field it holds is sent.
         */
        fun uploadPersonal(body: PersonalResp, onNext: Consumer<BaseResp<String>>, onError: Consumer<Throwable>): Disposable {
            val header = mapOf("Authorization" to TokenHelper.getToken())
            return instance.uploadPersonal(header, body).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        /**
         * Returns the request without subscribing, so nothing is sent until the caller subscribes.
         */
        fun uploadPhotos(body: PhotoResp): Observable<BaseResp<List<PhotoInfo>>> {
            val header = mapOf("Authorization" to TokenHelper.getToken())
            return instance.uploadPhotos(header, body)
        }

    }

    /**
     * Wrappers for topics, comments and advisory messages.
     */
    object QA {
        /**
         * Parameter order is userId, pageSize, pageNo, while the body lists pageNo first; the ints
         * are sent as strings, and the stream is returned unsubscribed.
         */
        fun getAdvisoryList(userId: String, pageSize: Int, pageNo: Int): Observable<BaseResp<List<AdvisoryItem>>> {
            val body = mapOf(
                    "userId" to userId,
                    "pageNo" to pageNo.toString(),
                    "pageSize" to pageSize.toString()
            )
            return instance.getAdvisoryList(body)
        }

        /**
         * Sends sort and sortField as given; the values they accept are defined by the server.
         */
        fun getQaTopicList(pageNo: String, pageSize: String, sort: String, sortField: String, onNext: Consumer<BaseResp<List<QaListBean>>>, onError: Consumer<Throwable>): Disposable {
            val body = mapOf(
                    "pageNo" to pageNo,
                    "pageSize" to pageSize,
                    "sort" to sort,
                    "sortField" to sortField
            )
            return instance.getQaTopicList(body).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        /**
         * Lists topics posted by the given user.
         */
        fun getMyQaTopicList(pageNo: String, pageSize: String, userId: String, onNext: Consumer<BaseResp<List<MyQaListBean>>>, onError: Consumer<Throwable>): Disposable {
            val body = mapOf(
                    "pageNo" to pageNo,
                    "pageSize" to pageSize,
                    "userId" to userId
            )
            return instance.getMyQaTopicList(body).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        /**
         * Same body as getMyQaTopicList, sent to the endpoint for topics the user took part in.
         */
        fun getMyParticipatedQaTopicList(pageNo: String, pageSize: String, userId: String, onNext: Consumer<BaseResp<List<MyQaListBean>>>, onError: Consumer<Throwable>): Disposable {
            val body = mapOf(
                    "pageNo" to pageNo,
                    "pageSize" to pageSize,
                    "userId" to userId
            )
            return instance.getMyParticipatedQaTopicList(body).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        /**
         * Posts the advisory text with the phone number and userId as strings.
         */
        fun singleAdvisory(userId: String, phone: String, content: String, onNext: Consumer<BaseResp<String>>, onError: Consumer<Throwable>): Disposable {
            val body = mapOf(
                    "userId" to userId,
                    "content" to content,
                    "phone" to phone
            )
            return instance.singleAdvisory(body).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        /**
         * A LinkedHashMap keeps the query order fixed: type=0 sends only topicId=5, while type=2
         * sends topicId=5, type=2 and the current userId.
         */
        fun getTopicDetail(topicId: Int, type: Int, onNext: Consumer<BaseResp<TopicDetail>>, onError: Consumer<Throwable>): Disposable {
            val map = LinkedHashMap<String, String>()
            map["topicId"] = topicId.toString()
            // Zero or a negative type omits both type and userId, so the server gets the topic
            // without a user context.
            if (type > 0) {
                map["type"] = type.toString()
                map["userId"] = TokenHelper.getUserId()
            }
            return instance.getTopicDetail(map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        /**
         * Unlike the other bodies, this map holds Ints, so the JSON carries numbers such as 1
         * rather than strings such as "1".
         */
        fun getTopicComments(pageNo: Int, pageSize: Int, topicId: Int, onNext: Consumer<BaseResp<TopicCommentResp>>, onError: Consumer<Throwable>): Disposable {
            val body = mapOf(
                    "pageNo" to pageNo,
                    "pageSize" to pageSize,
                    "topicId" to topicId
            )
            return instance.getTopicComment(body).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        /**
         * topicId becomes a string; the comment text is posted as given.
         */
        fun sendTopicComment(topicId: Int, userId: String, content: String, onNext: Consumer<BaseResp<String>>, onError: Consumer<Throwable>): Disposable {
            val body = mapOf(
                    "topicId" to topicId.toString(),
                    "userId" to userId,
                    "content" to content
            )
            return instance.sendTopicComment(body).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        /**
         * Replies to a comment; both ids are sent as strings together with the user and the text.
         */
        fun sendCommentComment(topicId: Int, commentId: Int, userId: String, content: String, onNext: Consumer<BaseResp<String>>, onError: Consumer<Throwable>): Disposable {
            val body = mapOf(
                    "topicId" to topicId.toString(),
                    "commentId" to commentId.toString(),
                    "userId" to userId,
                    "content" to content
            )
            return instance.sendCommentComment(body).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        /**
         * userId goes in the query string; the result comes back as a string.
         */
        fun checkTopicForbidden(userId: String, onNext: Consumer<BaseResp<String>>, onError: Consumer<Throwable>): Disposable {
            return instance.checkTopicForbidden(userId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        /**
         * Posts the SendQaReq object as the body and returns the stream unsubscribed.
         */
        fun sendQa(qaReq: SendQaReq): Observable<BaseResp<String>> {
            return instance.pushQa(qaReq)
        }
    }

    /**
     * Fetches a single constant from the server by key.
     */
    object C {
        /**
         * The key fills the {key} path segment, so a key containing "/" or other reserved
         * characters is URL-encoded by Retrofit before it is sent.
         */
        fun getConstant(key: String, onNext: Consumer<BaseResp<ConstantBean>>, onError: Consumer<Throwable>): Disposable {
            return instance.getConstant(key).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }
    }

    /**
     * Wrappers for login, phone binding and profile completion.
     */
    object Login {
        /**
         * Sends the token as carrierToken in the JSON body.
         */
        fun fastLogin(carrierToken: String, onNext: Consumer<BaseResp<LoginResult>>, onError: Consumer<Throwable>): Disposable {
            val body = mapOf("carrierToken" to carrierToken)
            return instance.fastLogin(body).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        /**
         * The phone fills the path segment and TokenHelper.getUuid() is sent as the deviceId query
         * parameter.
         */
        fun sendCode(phone: String, onNext: Consumer<BaseResp<String>>, onError: Consumer<Throwable>): Disposable {
            return instance.sendLoginCode(phone, TokenHelper.getUuid()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        /**
         * Sends the phone as a query parameter and nothing else.
         */
        fun sendBindCode(phone: String, onNext: Consumer<BaseResp<String>>, onError: Consumer<Throwable>): Disposable {
            return instance.sendBindPhoneCode(phone).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        /**
         * Reads userId from TokenHelper and clientId from ChatHelper when called, so both must
         * already be set; platform is a fixed string.
         */
        fun phoneBind(phone: String, verificationCode: String, onNext: Consumer<BaseResp<JsonElement>>, onError: Consumer<Throwable>): Disposable {
            val map = mapOf(
                    "userId" to TokenHelper.getUserId(),
                    "phone" to phone,
                    "code" to verificationCode,
                    "clientId" to ChatHelper.getClientId(),
                    "platform" to "2"
            )
            return instance.bindPhone(map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        /**
         * authPlatForm and platform are fixed strings, and clientId is read from ChatHelper at
         * call time.
         */
        fun wxLogin(code: String, onNext: Consumer<BaseResp<LoginResult>>, onError: Consumer<Throwable>): Disposable {
            val map = mapOf(
                    "code" to code,
                    "authPlatForm" to "2",
                    "clientId" to ChatHelper.getClientId(),
                    "platform" to "2"
            )
            return instance.wxLogin(map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

        /**
         * gender is sent as a string, so 1 becomes "1"; the Authorization header and userId both
         * come from TokenHelper.
         */
        fun perfectUserInfo(nickname: String, gender: Int, birth: String, avatarUrl: String, onNext: Consumer<BaseResp<String>>, onError: Consumer<Throwable>): Disposable {
            val headerMap = mapOf("Authorization" to TokenHelper.getToken())
            val body = mapOf(
                    "userId" to TokenHelper.getUserId(),
                    "nickName" to nickname,
                    "gender" to gender.toString(),
                    "birth" to birth,
                    "avatarUrl" to avatarUrl
            )

            return instance.perfectUserInfo(headerMap, body).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }
    }

    @GET
    operator fun get(@Url url: String, @QueryMap queryMap: Map<String, @JvmSuppressWildcards Any>): Observable<BaseResp<JsonElement>>

    /**
     * The three post overloads differ only in their body type: a string map, a string map with
     * extra headers, or a prebuilt JsonElement.
     */
    @POST
    fun post(@Url url: String, @Body map: Map<String, String>): Observable<BaseResp<JsonElement>>

    @POST
    fun post(@Url url: String, @Body body: Map<String, String>, @HeaderMap header: Map<String, String>): Observable<BaseResp<JsonElement>>

    @POST
    fun post(@Url url: String, @Body json: JsonElement): Observable<BaseResp<JsonElement>>

    @GET("get/constant/{key}")
    fun getConstant(@Path("key") key: String): Observable<BaseResp<ConstantBean>>

    /**
     * Mixes a path value, a query value and a header map in one GET request.
     */
    @GET("act/{actId}/details")
    fun getActDetail(@Path("actId") id: Int, @Query("userId") userId: String, @HeaderMap headers: Map<String, String>): Observable<BaseResp<JsonElement>>

    @GET("act/list")
    fun getActivities(@QueryMap queryMap: Map<String, String>): Observable<BaseResp<List<ActivityBean>>>

    @POST("act/user/participated")
    fun getActiveRecord(@Body map: Map<String, String>): Observable<BaseResp<JsonElement>>

    @POST("topic/list")
    fun getQaTopicList(@Body fields: Map<String, String>): Observable<BaseResp<List<QaListBean>>>

    @POST("topic/user/publish/list")
    fun getMyQaTopicList(@Body fields: Map<String, String>): Observable<BaseResp<List<MyQaListBean>>>

    @POST("topic/user/participated/list")
    fun getMyParticipatedQaTopicList(@Body fields: Map<String, String>): Observable<BaseResp<List<MyQaListBean>>>

    @POST("user/bind/phone")
    fun bindPhone(@Body map: Map<String, String>): Observable<BaseResp<JsonElement>>

    /**
     * Declared with Map<String, Int>, so only getTopicComments' integer body fits here.
     */
    @POST("topic/comment/list")
    fun getTopicComment(@Body body: Map<String, Int>): Observable<BaseResp<TopicCommentResp>>

    @GET("user/bind/phone/code")
    fun sendBindPhoneCode(@Query("phone") phone: String): Observable<BaseResp<String>>

    @POST("topic/comment")
    fun sendTopicComment(@Body body: Map<String, String>): Observable<BaseResp<String>>

    @POST("topic/comment/reply")
    fun sendCommentComment(@Body body: Map<String, String>): Observable<BaseResp<String>>

    @GET("topic/forbidden")
    fun checkTopicForbidden(@Query("userId") userId: String): Observable<BaseResp<String>>

    /**
     * Each map entry becomes a query parameter in the map's iteration order.
     */
    @GET("topic/detail")
    fun getTopicDetail(@QueryMap map: Map<String, String>): Observable<BaseResp<TopicDetail>>

    @GET("counsel/detail")
    fun getAdvisoryDes(@Query("counselId") advisoryMsgId: Int): Observable<BaseResp<JsonElement>>

    @POST("counsel/list")
    fun getAdvisoryList(@Body fields: Map<String, String>): Observable<BaseResp<List<AdvisoryItem>>>

    @POST("counsel/single")
    fun singleAdvisory(@Body fields: Map<String, String>): Observable<BaseResp<String>>

    @GET("act/party/pay/detail")
    fun getPartyPayDetail(@Query("actId") actId: Int, @HeaderMap headers: Map<String, String>): Observable<BaseResp<PartyPayDesResp>>

    /**
     * Sends the ApplyPartBean object as the body through the configured converter.
     */
    @POST("act/party/sign")
    fun applyPartyAct(@HeaderMap headers: Map<String, String>, @Body fields: ApplyPartBean): Observable<BaseResp<PartyApplyResp>>

    @GET("party/prepay/order")
    fun applyPartCreateOrder(@Query("actSignId") actSignId: Int): Observable<BaseResp<CreateOrderResp>>

    @GET("party/wx/prepay")
    fun applyPartWxPay(@Query("orderNo") orderNo: String): Observable<BaseResp<WxPayResp>>

    @POST("topic/publish")
    fun pushQa(@Body request: SendQaReq): Observable<BaseResp<String>>

    @POST("act/space/subscribe")
    fun applySpace(@Body fields: Map<String, String>): Observable<BaseResp<ApplySpaceResp>>

    @POST("act/guess/sign")
    fun applyQuiz(@Body fields: Map<String, String>): Observable<BaseResp<ApplyQuizResp>>

    @GET("guess/prepay/order")
    fun quizCreateOrder(@Query("actSignId") actSignId: Int): Observable<BaseResp<QuizOrderResp>>

    @GET("guess/wx/prepay")
    fun applyQuizWxPay(@Query("orderNo") orderNo: String): Observable<BaseResp<WxPayResp>>

    /**
     * Both parameters are query values; the Boolean in BaseResp is parsed from the reply.
     */
    @GET("act/answer/usable/free/coupon")
    fun qaCheckCoupon(@Query("actSignId") actSignId: Int, @Query("userId") userId: String): Observable<BaseResp<Boolean>>

    @POST("act/answer/publish/results")
    fun getQaPrizeResult(@Body fields: Map<String, String>): Observable<BaseResp<JsonElement>>

    @POST("act/answer/sign")
    fun applyQa(@Body map: Map<String, String>): Observable<BaseResp<QaSignResp>>

    @GET("answer/prepay/order")
    fun qaCreateOrder(@Query("actSignId") actSignId: Int): Observable<BaseResp<QaOrderResp>>

    @GET("answer/wx/prepay")
    fun applyQaWxPay(@Query("orderNo") orderNo: String): Observable<BaseResp<WxPayResp>>

    @GET("act/answer/questions")
    fun qaCreateQuestion(@Query("actSignId") actSignId: Int, @Query("userId") userId: String): Observable<BaseResp<String>>

    @GET("act/answer/next/question")
    fun qaGetNextQuestion(@Query("actSignId") actSignId: Int, @Query("userId") userId: String): Observable<BaseResp<QaQuestionResp>>

    @POST("act/answer/verification")
    fun qaCheckAnswer(@Body map: Map<String, String>): Observable<BaseResp<String>>

    @POST("guess/help/coupon/pay")
    fun quizCouponPay(@Body map: Map<String, String>): Observable<BaseResp<String>>

    @POST("invitation/user/list")
    fun getInviteList(@Body fields: Map<String, String>): Observable<BaseResp<JsonElement>>

    @GET("invitation/user/poster")
    fun getInvitePost(@Query("userId") userId: String): Observable<BaseResp<JsonElement>>

    /**
     * Path parameters are URL-encoded by Retrofit, so a userId with reserved characters does not
     * change the path's structure.
     */
    @GET("user/{userId}/wallets")
    fun requestWealthInfo(@Path("userId") userId: String): Observable<BaseResp<WealthBean>>

    @GET("user/personal/info")
    fun requestUserInfo(@Query("userId") userId: String, @HeaderMap headers: Map<String, String>): Observable<BaseResp<PersonalResp>>

    @POST("user/edit/personal")
    fun uploadPersonal(@HeaderMap headers: Map<String, String>, @Body body: PersonalResp): Observable<BaseResp<String>>

    @POST("user/edit/image/photos")
    fun uploadPhotos(@HeaderMap headers: Map<String, String>, @Body body: PhotoResp): Observable<BaseResp<List<PhotoInfo>>>

    /**
     * Two path segments are filled: user/{userId}/{type}/wallet/logs with userId=7 and type=in
     * becomes user/7/in/wallet/logs.
     */
    @GET("user/{userId}/{type}/wallet/logs")
    fun getWalletLog(@Path("userId") userId: String, @Path("type") type: String): Observable<BaseResp<JsonElement>>

    /**
     * Takes the prebuilt MultipartBody from File.uploadFile; Retrofit sends it with its own
     * multipart content type and boundary.
     */
    @POST("ali/oss/upload")
    fun uploadFile(@HeaderMap headers: Map<String, String>, @Body body: MultipartBody): Observable<BaseResp<List<String>>>

    /**
     * The only endpoint returning Single here, matching getAccessFileUrl's one-shot result.
     */
    @POST("upload/ali/oss/access/urls")
    fun getAccessUrl(@Body body: AccessImgReq): Single<BaseResp<List<AccessImgResp>>>

    @GET("upload/ali/oss/token")
    fun getOssToken(): Observable<BaseResp<ImgUpload>>

    @GET("invitation/user/detail")
    fun getInviteDetail(@Query("userId") userId: String): Observable<BaseResp<JsonElement>>

    @GET("invitation/reward/receive")
    fun getInviteReward(@Query("id") rewardId: Int): Observable<BaseResp<JsonElement>>

    /**
     * The phone goes in the path and the device id in the query string, which is how sendCode
     * fills it.
     */
    @GET("login/verification/code/{phone}")
    fun sendLoginCode(@Path("phone") phone: String, @Query("deviceId") deviceId: String): Observable<BaseResp<String>>

    @POST("login/phone/code")
    fun phoneLogin(@Body map: Map<String, String>): Observable<BaseResp<LoginResult>>

    @POST("login/wx/login")
    fun wxLogin(@Body map: Map<String, String>): Observable<BaseResp<LoginResult>>

    @POST("login/carrier")
    fun fastLogin(@Body body: Map<String, String>): Observable<BaseResp<LoginResult>>

    @GET("login/cancel/{userId}")
    fun cancelUser(@Path("userId") userId: String): Observable<BaseResp<String>>

    /**
     * The hot list and search endpoints share the body format and the LoveResp reply.
     */
    @POST("love/content/top/list")
    fun getLoveHotList(@Body body: Map<String, String>): Observable<BaseResp<LoveResp>>

    @POST("love/content/list")
    fun getLoveSearch(@Body body: Map<String, String>): Observable<BaseResp<LoveResp>>

    /**
     * The header map comes first and the body second, matching the order perfectUserInfo passes
     * them.
     */
    @POST("user/perfect/info")
    fun perfectUserInfo(@HeaderMap header: Map<String, String>, @Body body: Map<String, String>): Observable<BaseResp<String>>
}
