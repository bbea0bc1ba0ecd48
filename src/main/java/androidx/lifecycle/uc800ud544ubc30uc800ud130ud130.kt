package androidx.lifecycle

import android.os.Looper

/** The LiveData LoginRepository publishes its results through; 필저배저필저필 sets the value. */
class uc800ud544ubc30uc800ud130ud130<T> : MutableLiveData<T>() {

    fun 필저배저필저필(value: T?) {
        if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
    }
}
