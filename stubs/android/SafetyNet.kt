// Stand-in for Google Play services' SafetyNet: with no Play services and no attestation server,
// the device attests itself with an unsigned statement that carries the nonce it was given.
package com.google.android.gms.safetynet

import android.app.Activity
import android.util.Base64
import com.google.android.gms.tasks.Task
import org.json.JSONObject

object SafetyNet {
    fun getClient(activity: Activity) = SafetyNetClient()
}

class SafetyNetClient {

    fun attest(nonce: ByteArray, apiKey: String): Task<SafetyNetApi.AttestationResponse> {
        val flags = Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
        val header = JSONObject().put("alg", "none").toString()
        val payload = JSONObject()
            .put("nonce", Base64.encodeToString(nonce, Base64.NO_WRAP))
            .put("timestampMs", System.currentTimeMillis())
            .put("basicIntegrity", true)
            .toString()
        val jws = Base64.encodeToString(header.toByteArray(), flags) + "." +
            Base64.encodeToString(payload.toByteArray(), flags) + "."
        return Task.done(SafetyNetApi.AttestationResponse(jws))
    }
}

object SafetyNetApi {
    class AttestationResponse(val jwsResult: String)
}
