/*
 * Uploads a batch of files to OSS and returns their access URLs. It fetches temporary STS
 * credentials from the backend, builds an OSSClient with them and uploads each body in turn. It
 * then sends the uploaded keys back in one request and maps each returned URL into an OssResult
 * that carries only the path.
 */
package com.garlafen.durian.util.img;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.garlafen.durian.App;
import com.garlafen.durian.base.BaseResp;
import com.garlafen.durian.net.Service;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

/**
 * 阿里图片上传
 */
public class RxAliossUpload {

    private static final String TAG = "RxAliossUpload";

    public static final String BUCK_NAME = "example-bucket";

    /**
     * The durian.oss system property, when set, replaces the default Shanghai endpoint.
     */
    private static final String END_POINT = System.getProperty("durian.oss", "https://oss-cn-shanghai.aliyuncs.com");

    public static Single<List<OssResult>> upload(List<ImaOssBody> resourceBeans) {
        // The stream runs in stages: token filter, client creation, one upload per body, then each
        // body becomes an AccessImgReqItem. That item holds the body's prefix and key with
        // indulge/ stripped; for example, prefix indulge/avatar with key indulge/avatar/123.jpg
        // gives avatar and 123.jpg.
        return Service.File.INSTANCE.getOssToken()
                .filter(BaseResp::isSuccess)
                .map(BaseResp::getObj)
                .map(imgUpload -> new OSSClient(App.instance.getApplicationContext(),
                                                END_POINT,
                                                new OSSStsTokenCredentialProvider(
                                                        imgUpload.getAccessKeyId(),
                                                        imgUpload.getAccessKeySecret(),
                                                        imgUpload.getSecurityToken()))

                )
                .flatMap(ossClient -> Observable.combineLatest(
                        Observable.just(ossClient),
                        Observable.fromIterable(resourceBeans),
                        (oss, body) -> {
                            // combineLatest against a single-item just pairs the one client with
                            // each body, in list order.
                            PutObjectRequest put = new PutObjectRequest(BUCK_NAME,
                                                                        body.getObjectKey(),
                                                                        body.getCachePath());
                            PutObjectResult putResult = oss.putObject(put);
                            OssResult result = new OssResult();
                            result.setPath(body.getObjectKey());
                            result.setPutResult(putResult);
                            result.setType(body.getResourceType());
                            result.setDuration(body.getDuration());
                            //到此步骤耗时较长，此操作完成表示oss上传已经完成
                            return body;
                        }))
                .map(body -> new AccessImgReqItem(
                        body.getType().replace("indulge/", ""),
                        body.getObjectKey().replace(body.getType() + "/", "")))
                .toList()
                .flatMap(Service.File.INSTANCE::getAccessFileUrl)//批量获取访问地址
                .filter(BaseResp::isSuccess)
                .flatMapObservable(listBaseResp -> Observable.fromIterable(listBaseResp.getObj()))
                .map(accessImgResp -> {
                    // A failed URL response is filtered out, so the final list is empty. Otherwise
                    // each URL becomes an OssResult with only its path set.
                    OssResult result = new OssResult();
                    result.setPath(accessImgResp.getUrl());
                    return result;
                })
                .toList();
    }
}
