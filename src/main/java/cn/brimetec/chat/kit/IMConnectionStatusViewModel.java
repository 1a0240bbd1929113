package cn.brimetec.chat.kit;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.wildfirechat.remote.ChatManager;

/**
 * Relays the chat connection's status (cn.wildfirechat.client.ConnectionStatus) as it changes.
 */
public class IMConnectionStatusViewModel extends ViewModel {
    private final MutableLiveData<Integer> status = new MutableLiveData<>();
    private final ChatManager.OnConnectionStatusChangeListener listener = status::setValue;

    public IMConnectionStatusViewModel() {
        ChatManager.Instance().addOnConnectionStatusChangeListener(listener);
    }

    public LiveData<Integer> connectionStatusLiveData() {
        return status;
    }

    @Override
    protected void onCleared() {
        ChatManager.Instance().removeOnConnectionStatusChangeListener(listener);
    }
}
