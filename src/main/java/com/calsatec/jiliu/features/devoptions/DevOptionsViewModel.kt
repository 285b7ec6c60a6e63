package com.calsatec.jiliu.features.devoptions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calsatec.jiliu.networking.DevEnv
import com.calsatec.jiliu.networking.DevEnvStore
import com.calsatec.jiliu.networking.SessionManager
import com.calsatec.jiliu.networking.TokenStore
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * 반입환경 선택. 선택을 저장하고, 백엔드 주소가 바뀌면 토큰을 비우고 로그아웃시킨다.
 */
@HiltViewModel
class DevOptionsViewModel @Inject constructor(
    private val store: DevEnvStore,
    private val tokenStore: TokenStore,
    private val sessionManager: SessionManager,
) : ViewModel() {

    val env: StateFlow<DevEnv?> = store.env

    /**
     * Conflated, so unread switches collapse into one pending event and send never suspends.
     */
    private val _envSwitched = Channel<Unit>(Channel.CONFLATED)
    /** 주소가 달라진 경우에만 발사. */
    val envSwitched: Flow<Unit> = _envSwitched.receiveAsFlow()

    /**
     * Replaces only key and keeps the saved ip and port. Starts from a default DevEnv when
     * nothing is saved.
     */
    fun pickEnv(key: String) = save((store.env.value ?: DevEnv()).copy(key = key))

    fun saveLocal(ip: String, port: String) =
        save(DevEnv(key = "local", ip = ip, port = port))

    private fun save(value: DevEnv) {
        // Compared before saving. With no saved env yet, the left side is null, so the first save
        // normally counts as a change.
        val changed = store.env.value?.baseUrl() != value.baseUrl()
        viewModelScope.launch {
            store.save(value)
            if (changed) {
                // 주소가 바뀌었으니 토큰을 비우고 로그아웃 상태로.
                tokenStore.clear()
                sessionManager.onLoggedOut()
                _envSwitched.send(Unit)
            }
        }
    }
}
