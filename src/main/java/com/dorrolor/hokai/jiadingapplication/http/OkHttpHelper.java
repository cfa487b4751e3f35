/*
 * Lazily creates one shared OkHttpClient and sends asynchronous form posts, resolving relative
 * paths against one of two base URLs. Callers build a MyParams, often starting from
 * getPublicParams, then call post or postFlow. These copy each part into a form body, enqueue the
 * request and hand the outcome to the given Callback, such as a MyCallback.
 */
package com.dorrolor.hokai.jiadingapplication.http;

import com.google.gson.Gson;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.application.MyApplication;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.utils.LogDebug;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

public class OkHttpHelper {
    private static final String TAG = "OkHttpHelper";
    public static String BASE_URL = "http://main-server.example/app/api/";
    public static String FLOW_BASE_URL = "http://flow-server.example/api/";

    /**
     * The static client is assigned only in the private constructor, so getInstance must have run
     * before any post or postFlow call.
     */
    private static OkHttpClient mHttpClient;
    private Gson gson;
    private static OkHttpHelper instance;
    public static OkHttpHelper getInstance(){
        if(instance==null){
            synchronized(OkHttpHelper.class){
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if(instance==null){
                    instance=new OkHttpHelper();
                }
            }
        }
        return instance;
    }
    private OkHttpHelper(){
        mHttpClient=new OkHttpClient();
        gson=new Gson();
    }
    public static  MyParams getPublicParams(){
        UserInfo userInfo= AppHelper.getUserInfo(MyApplication.getContext());
        String workflag=String.valueOf(AppHelper.getCurRosr(MyApplication.getContext()));
        MyParams params=new MyParams();
        // The user fields are added only when a stored user with an id exists. Otherwise the
        // returned params are empty and the request carries no user fields.
        if (userInfo!=null&&userInfo.getId()!=null){
            params.addFormDataPart("userId",userInfo.getId());
            params.addFormDataPart("accessToken",userInfo.getAccessToken());
            params.addFormDataPart("workflag",workflag);
        }
        return params;
    }

    public static void post(String url,FormEncodingBuilder params,Callback callback){
        Request.Builder builder =new Request.Builder();
        builder.url(getAbsoluteUrl(url));
        // With null params no body is set, so OkHttp sends the request with its default GET
        // method.
        if(params!=null){
            builder.post(params.build());
        }
        Request request=builder.build();
        mHttpClient.newCall(request).enqueue(callback);
    }
    public static void post(String url, MyParams p, Callback callback){
        FormEncodingBuilder builder=new FormEncodingBuilder();
        // Parts are copied in list order, so the form body keeps MyParams insertion order.
        if(p!=null){
            for (Part1 part1: p.params) {
                builder.add(part1.getKey(),part1.getValue());
            }
        }
        Request.Builder builder1 =new Request.Builder();
        builder1.url(getAbsoluteUrl(url));
        // As in the other post, a null MyParams leaves the request as a GET with no body.
        if(p!=null){
            builder1.post(builder.build());
        }
        LogDebug.e("zmm",url);
        Request request=builder1.build();
        mHttpClient.newCall(request).enqueue(callback);

    }
    public static void postFlow(String url, MyParams p, Callback callback){
        FormEncodingBuilder builder=new FormEncodingBuilder();
        if(p!=null){
            for (Part1 part1: p.params) {
                builder.add(part1.getKey(),part1.getValue());
            }
        }
        Request.Builder builder1 =new Request.Builder();
        builder1.url(getFlowAbsoluteUrl(url));
        if(p!=null){
            builder1.post(builder.build());
        }
        LogDebug.e("postFlow",url);
        Request request=builder1.build();
        mHttpClient.newCall(request).enqueue(callback);

    }
    /**
     * This is plain concatenation: "user/info" becomes BASE_URL followed by "user/info", so
     * relative paths should not start with a slash.
     */
    public static String getAbsoluteUrl(String relativeUrl) {//相对路径->绝对路径
        return BASE_URL+relativeUrl;
    }

    public static String getFlowAbsoluteUrl(String relativeUrl) {//相对路径->绝对路径
        return FLOW_BASE_URL+relativeUrl;
    }

}
