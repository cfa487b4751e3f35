/*
 * Turns an OkHttp response into a typed result and delivers it on the thread that created the
 * callback. The constructor reads the concrete type argument from the subclass into mType.
 * onResponse parses a 200 body with Gson on the network thread, and both onResponse and onFailure
 * post a message to mHandler. mHandler then calls onSuccess or onError on its own thread.
 */
package com.dorrolor.hokai.jiadingapplication.http;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.internal.$Gson$Types;
import com.dorrolor.hokai.jiadingapplication.utils.LogDebug;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class MyCallback<T> implements Callback {
    private static final String TAG = "MyCallback";
    /**
     * Message codes for mHandler: an error message carries the Request, and a success message
     * carries the parsed object.
     */
    private static final int error=100;
    private static final int success=101;
    Type mType;
    @Override
    public void onFailure(Request request, IOException e) {
        mHandler.obtainMessage(error, request).sendToTarget();
    }
    /**
     * The callback must be created as a direct subclass with a concrete argument, e.g. new
     * MyCallback<UserInfo>(){...}, which sets mType to UserInfo.
     */
    public MyCallback() {
        mType = getSuperclassTypeParameter(getClass());
    }
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        // A superclass with no type arguments comes back as a plain Class, as with a raw subclass
        // or a subclass of a non-generic subclass.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }
    @Override
    public void onResponse(Response response) throws IOException {
        // Any code other than 200, even another 2xx, is routed to onError with the request.
        if (response.code() == 200) {
            String json=response.body().string();
            Gson gson=new Gson();
            T t;
            try {
                t=gson.fromJson(json,mType);
            } catch (JsonParseException e) {
                mHandler.obtainMessage(error, response.request()).sendToTarget();
                return;
            }
            Message msg=Message.obtain();
            msg.what=success;
            msg.obj=t;
            mHandler.sendMessage(msg);
        } else {
            mHandler.obtainMessage(error, response.request()).sendToTarget();//网络错误
        }
    }
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the callback, so
     * that thread must have one.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case success:
                    try{
                        onSuccess((T) msg.obj);
                    }catch (Exception e){
                        LogDebug.e(TAG,"error-->>"+e.toString());
                    }
                    break;
                case error:
                    try{
                        onError((Request) msg.obj);
                    }catch (Exception e){
                    }
                    break;
            }
        }
    };
    public abstract void onError(Request request);

    public abstract void onSuccess(T t);
}
