/*
 * Robolectric tests that walk through the activity screens end to end: the activity tab, detail
 * pages, the party sign-up form and its payment, space reservations, quiz payment with coupons,
 * the answer contest and the user's own records. Each test logs a user in through TestEnv and
 * starts screens from a bare host activity. It then waits for the app's network and looper work to
 * settle, and checks both the views and the server's state object. WeChat payments are answered by
 * building WXPayEntryActivity from the intent the app started. setUp sets WXServer.payErrCode to a
 * user cancel, and tests expect a payment to fail until they switch it to ERR_OK.
 */
package com.garlafen.durian.activity

import android.app.Activity
import android.app.Dialog
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlafen.durian.R
import com.garlafen.durian.TestEnv
import com.garlafen.durian.login.LoginActivity
import com.garlafen.durian.main.MainActivity
import com.garlafen.durian.main.activity.FragmentActivity
import com.garlafen.durian.main.activity.detail.ActDetailActivity
import com.garlafen.durian.main.activity.my.MyQaPrizeActivity
import com.garlafen.durian.main.activity.part.apply.PartyApplyActivity
import com.garlafen.durian.main.activity.part.pay.PartyPayActivity
import com.garlafen.durian.main.activity.qa.QaPayActivity
import com.garlafen.durian.main.activity.qa.start.QaAnswerActivity
import com.garlafen.durian.main.activity.quiz.pay.QuizPayActivity
import com.garlafen.durian.main.activity.recorder.ActiveRecorderActivity
import com.garlafen.durian.main.activity.space.ApplySpaceActivity
import com.garlafen.durian.main.mine.invite.InviteActivity
import com.garlafen.durian.net.Service
import com.garlafen.durian.server.Req
import com.garlafen.durian.server.State
import com.garlafen.durian.util.Md5
import com.garlafen.durian.wxapi.WXPayEntryActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.WXServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class ActivityTest {
    /**
     * app and st are getters, so they read the current application and server state each time they
     * are used.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val st get() = TestEnv.server.state
    /**
     * A plain activity that only serves as the context for the screens' starter methods; it is
     * rebuilt before each test.
     */
    private lateinit var host: Activity

    @Before
    fun setUp() {
        TestEnv.setUp()
        WXServer.payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Logs in, looks the user up in the server state by id, and credits each named wallet with one
     * unit. For example, user(phone, State.HELP) gives one coupon, which the quiz test expects to
     * drop to 0 after paying.
     */
    private fun user(phone: String, vararg wallets: String): State.User =
        st.user(TestEnv.login(phone).id).also { u -> wallets.forEach { st.trade(u, it, BigDecimal.ONE, "测试") } }

    /**
     * Accepts an Activity or any View as the root, because rows and dialog decor views are
     * searched as well as screens.
     */
    private fun text(root: Any, id: Int) =
        (if (root is Activity) root.findViewById<TextView>(id) else (root as View).findViewById<TextView>(id)).text.toString()

    private fun tap(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    /**
     * Settles 50 ms first, so a toast posted to the main looper has been shown before it is read.
     */
    private fun toast(): String? {
        TestEnv.settle(50)
        return ShadowToast.getTextOfLatestToast()
    }

    private fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)

    /**
     * Waits for a bound holder at the position, because adapter data can arrive before the
     * RecyclerView lays the row out.
     */
    private fun row(list: RecyclerView, pos: Int): View {
        TestEnv.waitFor { list.findViewHolderForAdapterPosition(pos) != null }
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Polls for up to 8 s until the next queued start is for cls. It reads the queue with peek, so
     * the intent stays queued for startNext to take and build.
     */
    private fun <T : Activity> next(cls: Class<T>): T {
        TestEnv.waitFor(8000) { shadowOf(app).peekNextStartedActivity()?.component?.className == cls.name }
        return TestEnv.startNext(cls)
    }

    /**
     * Flattens a view tree depth first, parent before children, so pickers' lists and buttons can
     * be found without ids.
     */
    private fun views(v: View): List<View> =
        if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf(v)

    /** Taps [id] and waits for the dialog it opens. */
    private fun dialogOf(a: Activity, id: Int): Dialog {
        // Remembering the previous dialog lets the wait tell a newly opened dialog from one left
        // over from an earlier step.
        val before = ShadowDialog.getLatestDialog()
        tap(a, id)
        TestEnv.waitFor { ShadowDialog.getLatestDialog().let { it != null && it != before && it.isShowing } }
        return ShadowDialog.getLatestDialog()
    }

    /** Picks row [pos] of the first list in the picker or gallery that [id] opens. */
    private fun choose(a: Activity, id: Int, pos: Int = 0) {
        val all = views(dialogOf(a, id).window!!.decorView)
        // The item click picks the row, and pos counts from 0: fillRest's choose(…, 25) picks the
        // 26th height row. The "确定" button is pressed only in pickers that have one.
        all.filterIsInstance<ListView>().first().performItemClick(null, pos, pos.toLong())
        all.filterIsInstance<Button>().firstOrNull { it.text == "确定" }?.performClick()
        TestEnv.settle(100)
    }

    /** Lets the WeChat stand-in answer the payment request the app just sent. */
    private fun weChatAnswers() {
        // The app starts WXPayEntryActivity to pay, so its intent is what the SDK will handle
        // here.
        TestEnv.waitFor { shadowOf(app).peekNextStartedActivity()?.component?.className == WXPayEntryActivity::class.java.name }
        // Only create runs, and that is where WXEntryActivity hands the intent to the SDK. The
        // resulting broadcast then gets 200 ms to reach the paying screen.
        Robolectric.buildActivity(WXPayEntryActivity::class.java, shadowOf(app).nextStartedActivity).create()
        TestEnv.settle(200)
    }

    private fun prompt() = text(ShadowDialog.getLatestDialog().window!!.decorView, R.id.qa_dialog_tv_prompt)

    /**
     * Signs the user up for contest 105 and pays the entry with a ticket through the service
     * directly, skipping the screens. It returns the sign id that QaAnswerActivity needs.
     */
    private fun contestSign(u: State.User): Int {
        val sign = Service.instance.post(Service.getUrl("act/answer/sign"), mapOf("userId" to "${u.id}", "activityId" to "105")).blockingFirst()
        val id = sign.obj.asJsonObject["actSignId"].asInt
        Service.instance.post(Service.getUrl("answer/ticket/pay"), mapOf("userId" to "${u.id}", "actSignId" to "$id")).blockingFirst()
        return id
    }

    @Test
    fun tabShowsNoticeAndActivitiesAndOpensOne() {
        user("13900000401")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.supportFragmentManager.fragments.first { it is FragmentActivity }.requireView()
        val list = root.findViewById<RecyclerView>(R.id.activity_list)
        // Waits until the tab shows exactly as many rows as the server has activities.
        TestEnv.waitFor { list.adapter!!.itemCount == st.activities.size }
        val first = row(list, 0)
        assertEquals("周末单身派对", text(first, R.id.activity_title))
        assertTrue(text(first, R.id.activity_des).contains("费用：199元"))
        TestEnv.waitFor { root.findViewById<View>(R.id.alarm).visibility == View.VISIBLE }
        assertEquals("周末单身派对报名开启，名额有限！", text(root, R.id.alarm_tip).trim())
        first.performClick()
        val detail = next(ActDetailActivity::class.java)
        TestEnv.waitFor { text(detail, R.id.party_fee) == "199元" }
    }

    @Test
    fun detailAsksForLoginAndShowsEndedContest() {
        // No one is logged in yet (setUp logs out), so applying must lead to LoginActivity.
        // nextStartedActivity consumes that intent, so the check after logging in sees the next
        // one.
        ActDetailActivity.starter(host, 1, 101)
        val party = next(ActDetailActivity::class.java)
        TestEnv.waitFor { text(party, R.id.party_apply) == "立即报名" }
        tap(party, R.id.party_apply)
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        user("13900000402")
        tap(party, R.id.party_apply)
        assertEquals(PartyApplyActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        // Activity 106 is a contest that has ended, so its apply button reads as ended and is
        // disabled.
        ActDetailActivity.starter(host, 4, 106)
        val qa = next(ActDetailActivity::class.java)
        TestEnv.waitFor { text(qa, R.id.qa_apply) == "活动已结束" }
        assertFalse(qa.findViewById<View>(R.id.qa_apply).isEnabled)
    }

    @Test
    fun partyFormChecksFieldsUploadsPhotosAndSignsUp() {
        val u = user("13900000403")
        // Two different 64-byte files go into the public pictures folder, giving the photo pickers
        // a row 0 and a row 1 to choose.
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        File(pictures, "me1.png").writeBytes(ByteArray(64) { it.toByte() })
        File(pictures, "me2.png").writeBytes(ByteArray(64) { (it * 3).toByte() })
        PartyApplyActivity.starter(host, 101, true)
        val a = next(PartyApplyActivity::class.java)
        // Submit checks the fields in order and toasts the first one that fails. With nothing
        // filled, the name fails. With a name, gender and a seven-digit phone, the phone fails.
        // Once the phone, province and ID are valid, the height is next.
        tap(a, R.id.party_confirm)
        assertEquals("请填写您的姓名", toast())
        type(a, R.id.party_apply_name, "王小明")
        tap(a, R.id.radio_man)
        type(a, R.id.party_apply_phone, "1390000")
        tap(a, R.id.party_confirm)
        assertEquals("请填写正确的联系电话", toast())
        type(a, R.id.party_apply_phone, "13900000403")
        choose(a, R.id.party_apply_province)
        type(a, R.id.party_apply_idcard, "31010119900101123X")
        tap(a, R.id.party_confirm)
        assertEquals("请填写您的身高", toast())
        fillRest(a)
        tap(a, R.id.party_confirm)
        val pay = next(PartyPayActivity::class.java)
        TestEnv.waitFor { text(pay, R.id.party_pay_place) == "上海市静安区南京西路1000号" }
        // The form is read back from the server's stored signs. The expected birth value is digits
        // 7 to 14 of the ID number typed above.
        val form = st.signs.first { it.userId == u.id && it.actId == 101 }.form
        assertEquals("王小明", form["userName"].asString)
        assertEquals("19900101", form["birth"].asString)
        assertEquals(2, form["imageNameUrls"].asJsonArray.size())
        // Each image name must be the MD5 of its URL. Each URL, minus the server base, must be a
        // stored object, which shows that both photos were uploaded.
        assertEquals(Md5.MD5(form["imageNameUrls"].asJsonArray[0].asString), form["imageNames"].asJsonArray[0].asString)
        form["imageNameUrls"].asJsonArray.forEach { url -> assertTrue(st.objects.containsKey(url.asString.removePrefix(st.base))) }
    }

    /** Fills the party form from the height on; the pictures must be in the device's folder. */
    private fun fillRest(a: Activity) {
        choose(a, R.id.party_apply_height, 25)
        choose(a, R.id.party_apply_weight, 20)
        choose(a, R.id.party_apply_Ymoney, 1)
        val hobbies = dialogOf(a, R.id.party_apply_hobby)
        // The hobby constants are kept for the whole run, so the choice may be left from a form before.
        val hobby = row(hobbies.findViewById(R.id.hobby_dialog_item), 1)
        // Tapping only when the row is unselected leaves row 1 selected, whether or not an earlier
        // form chose it.
        if (!hobby.findViewById<View>(R.id.hobby_item).isSelected) hobby.performClick()
        hobbies.findViewById<View>(R.id.hobby_dialog_ok).performClick()
        choose(a, R.id.party_apply_nowprovince_city)
        choose(a, R.id.party_apply_edu)
        choose(a, R.id.party_apply_love)
        type(a, R.id.party_apply_company, "榴莲科技")
        choose(a, R.id.party_apply_job)
        choose(a, R.id.party_apply_jobType)
        tap(a, R.id.radio_house_no)
        tap(a, R.id.radio_carno)
        choose(a, R.id.party_apply_photo1, 0)
        choose(a, R.id.party_apply_photo2, 1)
        listOf(R.id.party_apply_otherAge_mini to "25", R.id.party_apply_otherAge_max to "35",
            R.id.party_apply_otherHeight_mini to "155", R.id.party_apply_otherHeight_max to "175",
            R.id.party_apply_otherWight_mini to "45", R.id.party_apply_otherWight_max to "65").forEach { type(a, it.first, it.second) }
        choose(a, R.id.party_apply_otherEdu)
    }

    /** Opens the party form, fills it all with ID number [id] and submits it. */
    private fun submitParty(id: String = "31010119900101123X") {
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        (1..2).forEach { n -> File(pictures, "me$n.png").writeBytes(ByteArray(64) { (it * n).toByte() }) }
        PartyApplyActivity.starter(host, 101, true)
        val a = next(PartyApplyActivity::class.java)
        type(a, R.id.party_apply_name, "王小明")
        tap(a, R.id.radio_man)
        type(a, R.id.party_apply_phone, "13900000403")
        choose(a, R.id.party_apply_province)
        type(a, R.id.party_apply_idcard, id)
        fillRest(a)
        tap(a, R.id.party_confirm)
    }

    @Test
    fun partyPaymentFailsWhileUnpaidAndShowsSuccessWhenPaid() {
        val u = user("13900000404").apply { dossier = true }
        // With false and a user whose dossier flag is set, the apply screen moves straight on to
        // PartyPayActivity without any form being filled.
        PartyApplyActivity.starter(host, 101, false)
        next(PartyApplyActivity::class.java)
        val pay = next(PartyPayActivity::class.java)
        TestEnv.waitFor { text(pay, R.id.party_pay_fee) == "￥ 199.00元" }
        tap(pay, R.id.party_pay_confirm)
        // The first answer is a user cancel: a failure toast, no success view, and the sign's
        // payState stays 0.
        weChatAnswers()
        assertEquals("支付失败", toast())
        assertEquals(View.GONE, pay.findViewById<View>(R.id.party_pay_success).visibility)
        assertEquals(0, st.signs.first { it.userId == u.id && it.actId == 101 }.payState)
        // After switching to ERR_OK, the second attempt must show the success view.
        WXServer.payErrCode = BaseResp.ErrCode.ERR_OK
        tap(pay, R.id.party_pay_confirm)
        weChatAnswers()
        assertEquals(View.VISIBLE, pay.findViewById<View>(R.id.party_pay_success).visibility)
    }

    @Test
    fun partyFormWithoutStoredUserIsStillSent() {
        // No user is logged in before the form is sent here; the expected result is the
        // upload-failure toast.
        submitParty()
        TestEnv.waitFor { ShadowToast.getTextOfLatestToast() == "上传失败,请稍后再试" }
    }

    @Test
    fun partyFormWithLetterBeforeTheCheckDigitIsRefused() {
        user("13900000412")
        // The X sits before the last digit instead of at the end, which the ID check must refuse.
        submitParty("3101011990010112X3")
        assertEquals("请输入正确的身份证号码", toast())
    }

    @Test
    fun partyFormEndsLoadingWhenNoPhotoIsUploaded() {
        user("13900000413")
        // Refusing the upload-token route for this test stops any photo upload. After the failure
        // toast, the loading dialog must be gone.
        TestEnv.answer("upload/ali/oss/token") { throw Req.no("稍后再试") }
        submitParty()
        TestEnv.waitFor { ShadowToast.getTextOfLatestToast() == "上传失败,请稍后再试" }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun failedActivityPageEndsLoadingAndIsAskedAgain() {
        // Ten extra type-2 activities with sortNo 101 to 110 fill a first page of 10 rows. The
        // server then holds more activities than that page, so loading more has to ask for a
        // second page.
        val added = (1..10).map { i -> State.Activity().apply { id = st.nextId(); type = 2; name = "场地$i"; sortNo = 100 + i } }
        st.activities.addAll(added)
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val root = main.supportFragmentManager.fragments.first { it is FragmentActivity }.requireView()
            val list = root.findViewById<RecyclerView>(R.id.activity_list)
            val refresh = root.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            TestEnv.waitFor { list.adapter!!.itemCount == 10 }
            // From here act/list throws, which TestEnv.answer turns into an HTTP 500.
            TestEnv.answer("act/list") { throw IllegalStateException() }
            TestEnv.settle(1000)
            assertTrue(refresh.autoLoadMore())
            TestEnv.settle(1500)
            // setUp drops the failing route, so the next load-more must fetch the rest, and the
            // list must reach every server activity.
            TestEnv.setUp()
            assertTrue(refresh.autoLoadMore())
            TestEnv.waitFor { list.adapter!!.itemCount == st.activities.size }
        } finally {
            // The server state is shared by all tests in the run, so the added activities are
            // removed even when an assertion fails.
            st.activities.removeAll(added)
        }
    }

    @Test
    fun homeLeavesAfterCouponPayment() {
        // One HELP coupon pays the quiz; after success, pressing home in the action bar must
        // finish the pay screen.
        user("13900000414", State.HELP)
        QuizPayActivity.starter(host, 103, 1031)
        val pay = next(QuizPayActivity::class.java)
        TestEnv.waitFor { text(pay, R.id.pay_tv_price) == "￥10.00" }
        tap(pay, R.id.pay_btn_coupon)
        tap(pay, R.id.pay_btn_coupon_paying)
        TestEnv.waitFor { text(pay, R.id.pay_tv_prompt) == "支付成功" }
        shadowOf(pay).clickMenuItem(android.R.id.home)
        assertTrue(pay.isFinishing)
    }

    @Test
    fun spaceReservationShowsTheSubscribers() {
        val u = user("13900000405")
        ActDetailActivity.starter(host, 2, 102)
        val detail = next(ActDetailActivity::class.java)
        TestEnv.waitFor { text(detail, R.id.space_apply) == "活动预约" }
        tap(detail, R.id.space_apply)
        val a = next(ApplySpaceActivity::class.java)
        TestEnv.waitFor { a.findViewById<View>(R.id.space_main).visibility == View.VISIBLE }
        // The screen must list every sign for activity 102, and this user's reservation must be
        // stored as paid (payState 1).
        val subscribers = st.signs.filter { it.actId == 102 }
        assertEquals(subscribers.size, a.findViewById<RecyclerView>(R.id.space_apply_list).adapter!!.itemCount)
        assertTrue(subscribers.any { it.userId == u.id && it.payState == 1 })
    }

    @Test
    fun quizSignUpIsPaidWithACoupon() {
        val u = user("13900000406", State.HELP)
        ActDetailActivity.starter(host, 3, 103)
        val detail = next(ActDetailActivity::class.java)
        TestEnv.waitFor { text(detail, R.id.quiz_apply) == "确认选项，报名参与" }
        tap(detail, R.id.quiz_apply)
        // Applying with no option chosen is refused with a toast.
        assertEquals("请选择一项后继续", toast())
        // Row 1 is the second option; the server must record it as option 1032.
        row(detail.findViewById(R.id.quiz_list), 1).performClick()
        tap(detail, R.id.quiz_apply)
        val pay = next(QuizPayActivity::class.java)
        TestEnv.waitFor { text(pay, R.id.pay_tv_price) == "￥10.00" }
        tap(pay, R.id.pay_btn_coupon)
        assertEquals("竞猜券支付", pay.title)
        tap(pay, R.id.pay_btn_coupon_paying)
        TestEnv.waitFor { text(pay, R.id.pay_tv_prompt) == "支付成功" }
        val sign = st.signs.first { it.userId == u.id && it.actId == 103 }
        assertEquals(1032, sign.optionId)
        assertEquals(1, sign.payState)
        // The single coupon credited by user() is spent, so 1 becomes 0.
        assertEquals(0, st.wallet(u, State.HELP).availableCount)
    }

    @Test
    fun quizWithoutCouponsOffersInviteAndWeChatStaysUnpaid() {
        user("13900000407")
        QuizPayActivity.starter(host, 103, 1031)
        val pay = next(QuizPayActivity::class.java)
        TestEnv.waitFor { text(pay, R.id.pay_tv_price) == "￥10.00" }
        tap(pay, R.id.pay_btn_coupon)
        tap(pay, R.id.pay_btn_coupon_paying)
        // Without coupons, paying by coupon shows the coupon-error group, which offers the invite
        // screen.
        TestEnv.waitFor { pay.findViewById<View>(R.id.pay_g_coupon_error).visibility == View.VISIBLE }
        tap(pay, R.id.pay_btn_invite)
        assertEquals(InviteActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        // The error is dismissed, then WeChat is tried; the cancel leaves a failure prompt and a
        // retry label.
        tap(pay, R.id.pay_btn_coupon_error)
        tap(pay, R.id.pay_btn_wechat)
        weChatAnswers()
        assertEquals("支付失败", text(pay, R.id.pay_tv_prompt))
        assertEquals("重新支付", text(pay, R.id.pay_btn_statue))
    }

    @Test
    fun contestEntrySpendsATicketOrOffersToBuyOne() {
        val u = user("13900000408", State.TICKET)
        ActDetailActivity.starter(host, 4, 105)
        val detail = next(ActDetailActivity::class.java)
        TestEnv.waitFor { text(detail, R.id.qa_result1) == "300元" }
        assertEquals("我要参赛", text(detail, R.id.qa_apply))
        tap(detail, R.id.qa_apply)
        val entry = next(QaPayActivity::class.java)
        TestEnv.waitFor { text(entry, R.id.apply_next) == "使用门票，开始答题" }
        // The one ticket credited by user() is shown before it is used.
        assertTrue(text(entry, R.id.apply_tip).startsWith("您拥有的门票：1张"))
        tap(entry, R.id.apply_next)
        next(QaAnswerActivity::class.java)
        // Entering spends the ticket, so 1 becomes 0.
        assertEquals(0, st.wallet(u, State.TICKET).availableCount)

        // With no ticket left, the same screen offers to buy one at the server's ticket price. The
        // cancelled WeChat payment must leave the count at 0.
        QaPayActivity.starter(host, 105)
        val buy = next(QaPayActivity::class.java)
        TestEnv.waitFor { text(buy, R.id.apply_next) == "购买门票" }
        tap(buy, R.id.apply_next)
        TestEnv.waitFor { buy.findViewById<TextView?>(R.id.qa_pay_tv_price)?.text.toString() == st.ticketPrice }
        tap(buy, R.id.qa_pay_btn_wechat)
        weChatAnswers()
        assertEquals("支付失败", toast())
        assertEquals(0, st.wallet(u, State.TICKET).availableCount)
    }

    @Test
    fun answeringGoesOnWhenRightOrRevivedAndEndsWhenWrong() {
        // The trace: question 1 is answered with row 0 and is right, question 2 is skipped with
        // the FREE credit, and question 3 with row 0 is wrong. The server then records 2 right,
        // marks the sign failed, and the FREE wallet drops to 0.
        val u = user("13900000409", State.TICKET, State.FREE)
        val signId = contestSign(u)
        QaAnswerActivity.starter(host, signId)
        val qa = next(QaAnswerActivity::class.java)
        val options = qa.findViewById<RecyclerView>(R.id.qa_answer_rv_list)
        TestEnv.waitFor(8000) { text(qa, R.id.qa_answer_tv_title) == "第1题" }
        row(options, 0).performClick()
        TestEnv.waitFor { text(qa, R.id.qa_answer_tv_title) == "第2题" }
        tap(qa, R.id.qa_answer_tv_skill)
        TestEnv.waitFor { text(qa, R.id.qa_answer_tv_title) == "第3题" }
        row(options, 0).performClick()
        TestEnv.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(prompt().startsWith("回答错误"))
        // Confirming the wrong-answer dialog leads to the user's activity records.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.qa_dialog_btn_determine).performClick()
        assertEquals(ActiveRecorderActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        val sign = st.sign(signId)
        assertEquals(2, sign.right)
        assertTrue(sign.failed)
        assertEquals(0, st.wallet(u, State.FREE).availableCount)
    }

    @Test
    fun noCouponAndTimeOutPrompts() {
        val u = user("13900000410", State.TICKET)
        QaAnswerActivity.starter(host, contestSign(u))
        val qa = next(QaAnswerActivity::class.java)
        TestEnv.waitFor(8000) { text(qa, R.id.qa_answer_tv_title) == "第1题" }
        // Skipping without a FREE credit brings up the no-skip prompt. The question's countdown
        // then runs out within 20 s and replaces it with the time-out prompt.
        tap(qa, R.id.qa_answer_tv_skill)
        TestEnv.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(prompt().startsWith("您没有免答权"))
        TestEnv.waitFor(20000) { prompt() == "倒计时截止，您尚未作答" }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.qa_dialog_btn_cancel).performClick()
        assertEquals(ActiveRecorderActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun myResultsShowAttemptsRankAndWinners() {
        // Logs in an account the server already holds results for: one attempt, first place with 3
        // right, and a second-place winner listed.
        TestEnv.login("13800000002")
        MyQaPrizeActivity.starter(host, 106)
        val a = next(MyQaPrizeActivity::class.java)
        TestEnv.waitFor { text(a, R.id.qa_result_tip).startsWith("恭喜您获得第1名") }
        assertTrue(text(a, R.id.qa_tip2_des0).contains("您已参与答题 1 次"))
        assertTrue(text(a, R.id.qa_tip2_des).contains("答对题数：3题"))
        assertTrue(text(a, R.id.qa_tip3_des).contains("第2名： 小雅"))
    }

    @Test
    fun myActivitiesListsSignUpsAndOpensThem() {
        val u = user("13900000411")
        ActiveRecorderActivity.starter(host)
        val a = next(ActiveRecorderActivity::class.java)
        val list = a.findViewById<RecyclerView>(R.id.recyclerView)
        // With no sign-ups, row 0 is a tip row instead of an activity.
        TestEnv.waitFor { text(row(list, 0), R.id.tip_txt) == "您还没有报名相关活动" }
        Service.instance.post(Service.getUrl("act/space/subscribe"),
            mapOf("userId" to "${u.id}", "activityId" to "102", "remark" to "")).blockingFirst()
        a.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        // Waiting for a title view tells the real row from the tip row, since both count as one
        // item.
        TestEnv.waitFor { list.adapter!!.itemCount == 1 && list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.title) != null }
        assertEquals("周末咖啡空间", text(row(list, 0), R.id.title))
        row(list, 0).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ActDetailActivity::class.java.name, intent.component?.className)
        // Opening the row passes the space type 2 as the Type extra to the detail screen.
        assertEquals(2, intent.getIntExtra("Type", 0))
    }

    @Test
    fun myActivitiesRefusedEndsTheRefresh() {
        user("13900000415")
        // The records route is refused for this test only; the screen must toast the failure and
        // stop its refresh indicator.
        TestEnv.answer("act/user/participated", post = true) { throw Req.no("稍后再试") }
        ActiveRecorderActivity.starter(host)
        val a = next(ActiveRecorderActivity::class.java)
        TestEnv.waitFor { ShadowToast.getTextOfLatestToast() == "加载失败" }
        TestEnv.settle(1000)
        assertFalse(a.findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing)
    }
}
