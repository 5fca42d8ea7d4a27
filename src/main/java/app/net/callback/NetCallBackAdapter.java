package app.net.callback;

import com.calronix.cleaner.repository.net.Result;
import com.calronix.cleaner.repository.net.interfaces.NetCallBack;

public abstract class NetCallBackAdapter<S> implements NetCallBack<S, Result<S>> {
    @Override
    public void onPreRequest() {

    }

    @Override
    public void onFail(Result<S> result) {

    }

    @Override
    public void onAfterResponse() {

    }

    @Override
    public void onHttpError(int code, String msg) {

    }
}
