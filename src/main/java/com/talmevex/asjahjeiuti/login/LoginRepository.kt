/*
 * Sends an SMS code request or a login request through LoginDataSource on the IO dispatcher,
 * inside the Job returned by launch. It then posts each outcome to LiveData: success data goes to
 * smsResult or loginResult, and a failure's exception message goes to errorMessage. Both calls
 * share errorMessage, so its observers cannot tell which request failed.
 */
package com.talmevex.asjahjeiuti.login

import androidx.lifecycle.MutableLiveData
import com.dalrevo.repository.BaseViewModel
import com.data.model.LoginData
import com.data.model.Result2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class LoginRepository(
    private val repository: LoginDataSource
) : BaseViewModel() {
    val smsResult = MutableLiveData<Any>()
    val loginResult = MutableLiveData<LoginData>()
    val errorMessage = MutableLiveData<String?>()
    fun getSMS( headers:Map<String, Any?>,  phone:String, from:String): Job = launch {
        when (val res = withContext(Dispatchers.IO) { repository.sendSms(headers, phone, from) }) {
            is Result2.Success -> {
                smsResult.value = res.data
            }
            is Result2.Error -> {
                // An exception's message can be null, which is why errorMessage is nullable and
                // its observers may receive null.
                errorMessage.value = res.exception.message
            }
        }
    }

    fun login( map:Map<String, Any?>,phone:String, code:String): Job = launch {
        when (val res = withContext(Dispatchers.IO) { repository.login(map, phone, code) }) {
            is Result2.Success -> {
                loginResult.value = res.data
            }
            is Result2.Error -> {
                errorMessage.value = res.exception.message
            }
        }
    }

}
