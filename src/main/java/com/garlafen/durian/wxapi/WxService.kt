/*
 * Declares Retrofit endpoints for the WeChat OAuth exchange and chains them. Api.getUserInfo
 * trades an authorization code for a token, then requests the user profile with that token's
 * access_token and openid. The service is created lazily from the shared Retrofit instance in
 * OkHttpHelper. The absolute URLs in @GET override that instance's base URL.
 */
package com.garlafen.durian.wxapi

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import com.garlafen.durian.net.OkHttpHelper

import retrofit2.http.GET
import retrofit2.http.Query

interface WxService {


    companion object {
        val instance: WxService by lazy {
            OkHttpHelper.instance
                    .retrofit
                    .create(WxService::class.java)
        }
    }
    //获取微信access_token
    @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
    fun getAccessToken(@Query("appid") appId: String,
                       @Query("secret") secret: String,
                       @Query("code") code: String,
                       @Query("grant_type") grant_type: String): Observable<WxToken>

    //获取微信用户信息
    @GET("https://api.weixin.qq.com/sns/userinfo")
    fun getWxUserInfo(@Query("access_token") access_token: String,
                      @Query("openid") openid: String): Observable<WxUserInfo>


    object Api {
        fun getUserInfo(userToken: String, onNext: Consumer<WxUserInfo>, onError: Consumer<Throwable>): Disposable {
            return instance.getAccessToken(WxHelper.APP_ID,
                    WxHelper.APP_KEY,
                    userToken,
                    "authorization_code")
                    .subscribeOn(Schedulers.io())
                    .flatMap {
                        // The profile request starts only after the token request succeeds, and an
                        // error from either call goes to onError.
                        return@flatMap instance.getWxUserInfo(it.access_token, it.openid)
                    }.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onNext, onError)
        }

    }

}
