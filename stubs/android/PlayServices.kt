// Stand-in for Google Play services (Tasks, SafetyNet): the device's Play services and Google's
// attestation servers are not to be had here. Only the members the app calls.
package com.google.android.gms.tasks

/**
 * A task that is already complete: listeners run at once with its result or its failure.
 */
class Task<T> private constructor(private val result: T?, private val error: Exception?) {

    fun addOnSuccessListener(listener: OnSuccessListener<in T>): Task<T> {
        @Suppress("UNCHECKED_CAST")
        if (error == null) listener.onSuccess(result as T)
        return this
    }

    fun addOnFailureListener(listener: OnFailureListener): Task<T> {
        if (error != null) listener.onFailure(error)
        return this
    }

    companion object {
        fun <T> done(result: T): Task<T> = Task(result, null)
    }
}

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}

fun interface OnFailureListener {
    fun onFailure(e: Exception)
}
