/*
 * Gathers shared compile-time constants that are inlined at every use. They cover API result
 * strings, login-type keys, Int codes, content-category and web-service keys, language codes,
 * topic names and external page addresses. Nothing here is computed or changes at run time.
 * Changing a value changes every caller that compares against it.
 */
package com.elnodex.cgd.common

object AppConstant {

    const val OS_ANDROID = 2

    const val SURVEY = "survey"
    const val INIT = "init"
    const val UPDATE = "update"

    const val LOGIN_GUEST = "login_guest"
    const val GUEST = "Guest"


    const val API_SUCCESS = "OK"
    const val API_LOGIN_FAILED = "login_failed"

    /**
     * This is session-timeout message text. It is kept apart from the ON_SESSION_TIME_OUT marker
     * below, which is a short code rather than message text.
     */
    const val API_SESSION_TIME_OUT = "หมดอายุการใช้งาน"

    //case update success
    const val API_REGISTER_SUCCESS = "สมัครสมาชิกสำเร็จ"
    const val API_UPDATE_SUCCESS = "อัพเดทข้อมูลสำเร็จ"
    const val API_FAILED = "Failed"


    const val LOGIN_FACEBOOK = "login_facebook"
    const val LOGIN_GOOGLE = "login_google"
    const val LOGIN_LINE = "login_line"
    const val LOGIN_NORMAL = "login_normal"

    /**
     * All eleven RC_ values below are distinct, so code that switches on them can tell each one
     * apart. A new code must not reuse any of these numbers.
     */
    const val RC_GOOGLE_LOGIN = 9001
    const val RC_LINE_LOGIN = 9002
    const val RC_SIGN_IN = 9000
    const val RC_CODE_PICKER = 2000
    const val RC_CAMERA = 3000
    const val RC_WRITE_STORAGE = 4000
    const val RC_LOCATION = 5000
    const val RC_VIDEO = 6000
    const val RC_PDF = 7000
    const val RC_CALL = 8000
    const val RC_ADD_PID = 10000

    const val API_NEW_GOOGLE = "new_google_account"
    const val API_NEW_FACEBOOK = "new_facebook_account"
    const val API_NEW_LINE = "new_line_account"
    /**
     * Two separate values share the not-found meaning, one an English code and one Thai text. A
     * check for that case has to test both.
     */
    const val API_USER_NOT_FOUND1 = "no_user_found"
    const val API_USER_NOT_FOUND2 = "ไม่พบผู้ใช้งานนี้"

    const val ELNODEX = "elnodex"

    //GetResource
    const val GET_RESOURCE = "Resource:"

    const val BANNER_POS = 1

    /**
     * These category keys mix lower case and camel case. Each must be used exactly as written.
     */
    const val BANNER = "banner"
    const val FORM = "form"
    const val AWARD = "award"
    const val NEWS = "news"
    const val LAW = "law"
    const val TRAINING = "training"
    const val WELFARE = "welfare"
    const val PENSION = "pension"
    const val NEWSCGD = "newsCGD"
    const val NEWSJOB = "newsJob"
    const val STATISTIC = "statisticalCGD"
    const val PRESSRELEASE = "pressReleases"
    const val NOTIFICATION = "notifications"


    //WEB-SERVICE
    const val WEB_ACCOUNT = "web_account"
    const val WEB_AWARD = "web_award"
    const val WEB_BUDGET = "web_nonBudget"
    const val WEB_COST = "web_cost"
    const val WEB_DIMS = "web_dims"
    const val WEB_DELICT = "web_delict"
    const val WEB_GFMIS = "web_gfmis"
    const val WEB_INTERNAL_AUDIT = "web_internal_audit"
    const val WEB_MORAL = "web_moral"
    const val WEB_PENSION = "web_pension"
    const val WEB_PRESS = "web_press"
    const val WEB_WELFARE = "web_welfare"
    const val WEB_CHANNEL = "web_cgdChanel"


    const val RECOMMEND = "แนะนำ"


    const val ALL = "ทั้งหมด"
    const val NONE = "none"


    //Query Topic
    const val PROD_TOPIC = "cgd"
    const val DEV_TOPIC = "1"

    const val CHATBOT_WEB = "https://cgd-uat.convolab.ai/site/chat.page?appId=YOUR_APP_ID"

    //Switch Language
    const val EN = "en"
    const val TH = "th"

    /**
     * These are short marker strings, distinct from each other and from the message texts above.
     */
    const val ON_SESSION_TIME_OUT = "ONSTO"
    const val ON_DUMMY = "ONDUM"


    //Facebook CGD
    const val CGD_FACEBOOK = "https://www.facebook.com/CGDthailand/"
    const val CGD_TWIT = "https://twitter.com/NewsCgd"
    const val CGD_INS = "https://www.instagram.com/cgd_news/"
    const val CGD_YOUTUBE = "https://www.youtube.com/channel/UCAsMSKv4okkTVpQQxSfdnmw/feed"
    const val CGD_WEB = "https://www.cgd.go.th/cs/internet/internet/%E0%B8%AB%E0%B8%99%E0%B9%89%E0%B8%B2%E0%B8%AB%E0%B8%A5%E0%B8%B1%E0%B8%812.html?page_locale=th_TH"


    /**
     * The package name is paired with its store page. MenuListAdapter launches the package and
     * opens this page when no launch intent exists for it.
     */
    const val DPENSION_PLAYSTORE_PACKAGE = "th.go.cgd.dpension"

    const val DPENSION_PLAYSTORE_PAGE = "https://play.google.com/store/apps/details?id=th.go.cgd.dpension"


    /**
     * This is the same package and store-page pairing for a second app.
     */
    const val HEALTH_PACKAGE = "th.go.cgd.iHealthCare"
    const val HEALTH_STORE = "https://play.google.com/store/apps/details?id=th.go.cgd.iHealthCare&hl=th"
}
