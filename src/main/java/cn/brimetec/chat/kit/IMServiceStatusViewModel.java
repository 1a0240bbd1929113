package cn.brimetec.chat.kit;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.wildfirechat.remote.ChatManager;

/**
 * Tells whether the chat SDK is ready (started by WfcUIKit.init).
 */
public class IMServiceStatusViewModel extends ViewModel {
    private final MutableLiveData<Boolean> status = new MutableLiveData<>(ChatManager.Instance().isReady());

    public LiveData<Boolean> imServiceStatusLiveData() {
        return status;
    }
}
